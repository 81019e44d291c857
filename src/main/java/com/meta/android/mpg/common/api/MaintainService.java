/*
 * A started, unbound service that acts as a one-shot timer for maintenance checks. startMaintain
 * passes a delay in the "time" extra. onStartCommand marks MaintainManager as maintaining and
 * posts message 1200 after that delay; when it fires, checkMaintainState(true) runs. stopMaintain
 * stops the service, and onDestroy drops the pending message and clears the maintaining flag.
 */
package com.meta.android.mpg.common.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.meta.android.mpg.common.api.auth.MaintainManager;
import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.util.Logger;

public class MaintainService extends Service {

    /**
     * Bound to the main looper, so the delayed maintenance check always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1200) {
                Logger.log(new Object[]{"MESSAGE_NEXT_HOUR_TIME"});
                MaintainManager.getInstance().checkMaintainState(true);
            }
        }
    };

    /**
     * Does nothing when UserSession holds no Application, since no Intent can be built without a
     * context.
     */
    public static void stopMaintain() {
        if (UserSession.getInstance().getApplication() != null) {
            Intent intent = new Intent(UserSession.getInstance().getApplication(), MaintainService.class);
            UserSession.getInstance().getApplication().stopService(intent);
        }
    }

    public static void startMaintain(long time) {
        if (UserSession.getInstance().getApplication() != null) {
            Logger.log(new Object[]{"MaintainService", "startThis", time});
            Intent intent = new Intent(UserSession.getInstance().getApplication(), MaintainService.class);
            Bundle bundle = new Bundle();
            // The value reaches Handler.sendEmptyMessageDelayed, so it is a delay in milliseconds;
            // e.g. 3600000 schedules the check one hour after the start.
            bundle.putLong("time", time);
            intent.putExtras(bundle);
            UserSession.getInstance().getApplication().startService(intent);
        } else {
            Logger.log(new Object[]{"MaintainService", "startThis", time, "Application==null"});
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(new Object[]{"MaintainService", "onCreate"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(new Object[]{"MaintainService", "onDestroy"});
        handler.removeMessages(1200);

        MaintainManager.getInstance().setMaintaining(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(new Object[]{"MaintainService", "onStartCommand", startId});
        // the system may restart the service with a null intent
        Bundle extras = intent != null ? intent.getExtras() : null;
        // A start without extras, such as a restart with a null intent, leaves both the flag and
        // any pending timer as they are.
        if (extras != null) {
            MaintainManager.getInstance().setMaintaining(true);
            // Clearing first means repeated starts replace the timer instead of stacking checks: a
            // start with 5000 followed by one with 2000 leaves a single check 2000 ms after the
            // second start.
            handler.removeMessages(1200);
            handler.sendEmptyMessageDelayed(1200, extras.getLong("time"));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
