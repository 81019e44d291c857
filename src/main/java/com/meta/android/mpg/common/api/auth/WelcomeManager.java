/*
 * Asks a server whether a newer app build exists, and can show a popup whose button opens the
 * download link. init must run before checkUpgrade, because checkUpgrade sends the cached
 * versionCode and versionName; without it they are still 0 and null. The server reply sets
 * needUpdate and downloadUrl, and show's button reads downloadUrl later. So the
 * dialog is meaningful only after a check has returned a URL. One shared instance holds this
 * state.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meta.android.mpg.common.api.StatusCallback;
import com.meta.android.mpg.common.api.bean.UpgradeBean;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class WelcomeManager {
    private String versionName;
    private int versionCode;
    private boolean responded;
    /**
     * Together with downloadUrl, this is set to false and null after every failed or non-200
     * reply.
     */
    private boolean needUpdate = false;

    private String downloadUrl;

    private View dialogView;

    private WelcomeManager() {
    }

    static WelcomeManager getInstance() {
        return UpgradeManagerHolder.instance;
    }

    /**
     * Posts the package name, the session channel as appKey, and both version values. The callback
     * receives (needUpdate, downloadUrl), which is (false, null) on any failure. With a null
     * callback, only the fields are updated.
     */
    private void requestUpgrade(String packageName,
                                int versionCode,
                                String versionName,
                                final StatusCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", packageName);
        params.put("appKey", UserSession.getInstance().getChannel());
        params.put("versionCode", String.valueOf(versionCode));
        params.put("versionName", versionName);

        HttpUtil.postObject(
                "https://www.games.example/apiserv/api/intermodal/checkVersion",
                params,
                new ResultCallback<UpgradeBean>() {
                    @Override
                    public void onSuccess(UpgradeBean result) {
                        responded = true;

                        // A reply with any code other than 200, or without data, is handled like a
                        // network failure: no update and no URL.
                        if (result != null && result.getReturn_code() == 200 && result.getData() != null) {
                            needUpdate = result.getData().isNeedUpdate();
                            downloadUrl = result.getData().getUrl();
                            if (callback == null) {
                                return;
                            }
                            callback.onResult(needUpdate, downloadUrl);
                        } else {
                            needUpdate = false;
                            downloadUrl = null;
                            if (callback == null) {
                                return;
                            }
                            callback.onResult(needUpdate, downloadUrl);
                        }

                    }

                    @Override
                    public void onFailure(String result) {
                        responded = true;
                        needUpdate = false;
                        downloadUrl = null;
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                },
                UpgradeBean.class
        );
    }

    /**
     * Opens downloadUrl from the last check with ACTION_VIEW, so the system picks a handler such
     * as a browser. startActivity throws ActivityNotFoundException if nothing can handle it.
     */
    private void openDownloadPage(Activity activity) {
        //设置intent的Action属性
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(downloadUrl);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * Inflates a new view on every call. The button with id downloadBtn opens the download page;
     * nothing here dismisses the popup.
     */
    void show(final Activity activity) {
        dialogView = ResourceUtil.inflateLayout(activity, "mpg_view_upgrade");

        Button downloadBtn = dialogView.findViewById(ResourceUtil.getIdByName(activity, "downloadBtn"));
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadPage(activity);
            }
        });

        PopupHelper.getInstance().displayViewAsync(activity, dialogView, 1);
    }

    /**
     * Caches this app's own version values. If the package lookup throws NameNotFoundException,
     * the fields keep their earlier values.
     */
    void init(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            Logger.log(versionCode, versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the values cached by init, not fresh ones.
     */
    void checkUpgrade(Context context, final StatusCallback callback) {
        requestUpgrade(context.getPackageName(), versionCode, versionName, callback);
    }

    /**
     * The user centre: the player's name, rows that open the pack, voucher and activity lists, and
     * a close button. A row closes the centre before its list opens.
     */
    void showWelcome(final Activity activity) {
        final View centerView = ResourceUtil.inflateLayout(activity, "mpg_view_user_center");
        TextView nameTv = centerView.findViewById(ResourceUtil.getIdByName(activity, "userNameTv"));
        nameTv.setText(ResourceUtil.getFormattedString(activity, "mpg_welcome_back", UserSession.getInstance().getUserName()));
        centerView.findViewById(ResourceUtil.getIdByName(activity, "packLayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.getInstance().dismissViewAsync(activity, centerView);
                GiftListView.getInstance().loadData(activity, false);
            }
        });
        centerView.findViewById(ResourceUtil.getIdByName(activity, "voucherLayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.getInstance().dismissViewAsync(activity, centerView);
                GiftListView.getInstance().loadData(activity, true);
            }
        });
        centerView.findViewById(ResourceUtil.getIdByName(activity, "activityLayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.getInstance().dismissViewAsync(activity, centerView);
                ActivityListDialog.getInstance().init(activity);
            }
        });
        centerView.findViewById(ResourceUtil.getIdByName(activity, "closeIv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.getInstance().dismissViewAsync(activity, centerView);
            }
        });
        PopupHelper.getInstance().displayViewAsync(activity, centerView, 7);
    }

    /**
     * The instance is created on first access to getInstance, using JVM class initialization.
     */
    private static class UpgradeManagerHolder {
        private static WelcomeManager instance = new WelcomeManager();
    }

}
