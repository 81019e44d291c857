/*
 * Shows a server maintenance notice and schedules repeated checks of the server status.
 * scheduleServerCheck asks the server how long to wait before the next check, adds up to two
 * minutes of random jitter and hands the total to MaintainService. checkMaintainState queries the
 * status. When maintenance data comes back, it shows the notice, stops the service and calls the
 * listener; otherwise it may reschedule after a random delay. The notice view is inflated once and
 * reused, and its child views and click handler are bound again each time it is shown.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meta.android.mpg.common.api.ActivityTracker;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.api.ServerStatusListener;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.api.bean.ServerTimeBean;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;

import java.util.Map;
import java.util.Random;

public final class MaintainManager {
    private static final String TAG = "MaintainManager";
    /**
     * Inflated on the first bind and kept afterwards, so every show passes the same view object to
     * displayViewAsync.
     */
    private View maintainView;
    private TextView maintainTitleView;
    private TextView maintainContentView;
    private Button maintainButton;
    private ServerStatusListener serverStatusListener;
    private boolean maintaining = false;
    /**
     * Bound to the main looper, so the delayed retries in checkMaintainState run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private MaintainManager() {
    }

    private void bindMaintainView(Activity act) {
        // A null activity skips binding and leaves the fields from any earlier bind in place.
        if (act == null) {
            return;
        }
        if (maintainView == null) {
            maintainView = ResourceUtil.inflateLayout(act, "mpg_view_maintain");
        }
        maintainTitleView = (TextView) maintainView.findViewById(ResourceUtil.getIdByName(act, "maintainTitleTv"));
        maintainContentView = (TextView) maintainView.findViewById(ResourceUtil.getIdByName(act, "maintainContentTv"));
        maintainButton = (Button) maintainView.findViewById(ResourceUtil.getIdByName(act, "maintainBtn"));

        // Lets links in the HTML content set by showMaintainView respond to taps.
        maintainContentView.setMovementMethod(LinkMovementMethod.getInstance());
        maintainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isPathMatched is true, the button first tries goHome and tells the listener
                // only if that returns false; otherwise it tells the listener directly. With no
                // listener set, the click then does nothing.
                if (AppPackageResolver.isPathMatched()) {
                    if (!RouterBridge.getInstance().goHome()) {
                        if (serverStatusListener != null) {
                            serverStatusListener.onConfirmServerStop();
                        }
                    }
                } else {
                    if (serverStatusListener != null) {
                        serverStatusListener.onConfirmServerStop();
                    }
                }
            }
        });
    }

    private Activity getTopActivity() {
        return ActivityTracker.getInstance().getActivity();
    }

    public static MaintainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Generate random delay time (0 - 120 seconds)
     */
    private int randomDelay() {
        // Each call seeds a new Random from the current time; nextInt(120000) gives 0 to 119999,
        // the jitter added to each delay.
        return new Random(System.currentTimeMillis()).nextInt(120000);
    }

    public void scheduleServerCheck() {
        ServerStatusApi.fetchNextCheckServerTime(new ResultCallback<ServerTimeBean>() {
            @Override
            public void onSuccess(ServerTimeBean bean) {
                // Nothing is scheduled while UserSession holds no application.
                if (UserSession.getInstance().getApplication() == null) {
                    return;
                }
                long delay;
                // A positive server value is the base; for example, 600000 becomes 600000 plus
                // jitter. Zero, negative data, a non-200 code or a null bean all fall back to 15 *
                // 60 * 1000 = 900000 plus jitter.
                if (bean != null && bean.getReturn_code() == 200) {
                    Logger.log(new Object[]{TAG, "getNextCheckServerTime,onSuccess", bean.getData()});
                    if (bean.getData() > 0) {
                        delay = bean.getData() + randomDelay();
                    } else {
                        delay = 15 * 60 * 1000 + randomDelay();
                    }
                } else {
                    delay = 15 * 60 * 1000 + randomDelay();
                }
                MaintainService.startMaintain(delay);
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.log(new Object[]{TAG, "getServerTime fail ", errorMsg});
                if (UserSession.getInstance().getApplication() == null) {
                    return;
                }
                long delay = 15 * 60 * 1000 + randomDelay();
                MaintainService.startMaintain(delay);
            }
        });
    }

    public void showMaintainView(Activity act, Map<String, String> result) {
        // The tracked top activity, when there is one, replaces the activity passed in, so the
        // notice goes to whichever activity is in front.
        if (getTopActivity() != null) {
            act = getTopActivity();
        }
        bindMaintainView(act);

        // result is expected to hold "title" and "content" keys; the content is rendered as HTML
        // markup.
        maintainTitleView.setText(result.get("title"));
        maintainContentView.setText(Html.fromHtml(result.get("content")));

        PopupHelper.getInstance().displayViewAsync(act, maintainView, 10);
    }

    public void setServerStatusListener(ServerStatusListener listener) {
        serverStatusListener = listener;
    }

    public void checkMaintainState(final boolean needRetry) {
        ServerStatusApi.checkServerStatus(new ResultCallback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean bean) {
                Logger.log(new Object[]{TAG, "checkMaintainState,onSuccess", bean != null ? bean.getData() : null, String.valueOf(bean)});
                if (bean != null && bean.getReturn_code() == 200 && bean.getData() != null) {
                    showMaintainView(getTopActivity(), bean.getData());
                    // Once maintenance is found, the scheduled check service is stopped and the
                    // listener is told. Otherwise, needRetry decides whether scheduling starts
                    // again after 0 to 2 minutes.
                    MaintainService.stopMaintain();
                    if (serverStatusListener != null) {
                        serverStatusListener.onReceiveServerStop();
                    }
                } else if (needRetry) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scheduleServerCheck();
                        }
                    }, randomDelay());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.log(new Object[]{TAG, "maintainType fail", errorMsg});
                // A failed request always retries, whatever needRetry says.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleServerCheck();
                    }
                }, randomDelay());
            }
        });
    }

    public ServerStatusListener getServerStatusListener() {
        return serverStatusListener;
    }

    /**
     * Only stored and returned; nothing in this class reads the flag.
     */
    public void setMaintaining(boolean maintaining) {
        this.maintaining = maintaining;
    }

    public boolean isMaintaining() {
        return maintaining;
    }

    /**
     * Holder idiom: the instance is created once, when getInstance first touches InstanceHolder
     * and the JVM initializes the class.
     */
    private static class InstanceHolder {
        private static final MaintainManager INSTANCE = new MaintainManager();
    }
}
