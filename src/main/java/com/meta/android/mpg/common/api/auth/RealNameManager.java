/*
 * Runs real-name checks for the signed-in user. It validates the session fields, calls
 * RealNameApi, and maps each reply to a RealNameResult for the caller. Codes 200 and 500 pass
 * through as returned and are cached as JSON under one preferences key. Any other server code
 * becomes code 9 with the server message, a transport failure becomes 4, and missing input becomes
 * 5. queryRealName can answer from that cache, and isVerified interprets a result.
 */
package com.meta.android.mpg.common.api.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meta.android.mpg.common.api.RealNameCallback;
import com.meta.android.mpg.common.api.bean.RealNameResult;
import com.meta.android.mpg.common.api.internal.ui.activity.MpgRealNameActivity;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SpUtil;

public final class RealNameManager {

    private static final String TAG = "RealNameManager";

    private RealNameManager() {
    }

    public static RealNameManager getInstance() {
        return RealNameManagerHolder.INSTANCE;
    }

    public void startRealNameActivity(Context context, RealNameCallback realNameCallback) {
        MpgRealNameActivity.start(context, realNameCallback);
    }

    /**
     * 查询实名状态详情
     *
     * @param useCache true 使用本地缓存优先，false，直接请求远程接口
     * @param realNameCallback 结果回调
     */
    public void queryRealName(boolean useCache, RealNameCallback realNameCallback) {
        // Code 5 is returned without a network call when the session uid or package name is empty,
        // e.g. before UserSession.init or before login.
        int realNameErrorCode = 5;
        if (TextUtils.isEmpty(UserSession.getInstance().getUid()) || TextUtils
                .isEmpty(UserSession.getInstance().getPackageName())) {
            notifyResult(realNameCallback,
                    new RealNameResult(realNameErrorCode, "params is null or blank"));
            return;
        }
        // Any non-empty cached JSON is parsed and returned as is. The cache key does not include
        // the uid, so the entry is whatever the last 200 or 500 reply was.
        if (useCache) {
            String realNameResultJson = SpUtil
                    .getString(UserSession.getInstance().getContext(), "key_info_prefix", "");
            if (!TextUtils.isEmpty(realNameResultJson)) {
                RealNameResult realNameResult = new Gson()
                        .fromJson(realNameResultJson, RealNameResult.class);
                realNameCallback.realNameResult(realNameResult);
                return;
            }
        }
        RealNameApi.queryRealNameDetail(new ResultCallback<RealNameResult>() {
            @Override
            public void onSuccess(RealNameResult realNameResult) {
                Logger.log(new Object[]{TAG, String.valueOf(realNameResult)});
                if (realNameResult != null) {
                    Logger.log(new Object[]{TAG, realNameResult.getReturn_code(),
                            realNameResult.getReturn_msg()});
                    // Only 200 and 500 replies are passed through and cached. The callback runs
                    // before the cache write, so a cached read inside the callback still sees the
                    // previous entry.
                    if (realNameResult.getReturn_code() == 200
                            || realNameResult.getReturn_code() == 500) {
                        notifyResult(realNameCallback, realNameResult);
                        SpUtil.putString(UserSession.getInstance().getContext(),
                                "key_info_prefix", new Gson().toJson(realNameResult));
                    } else {
                        // Other server codes are replaced by code 9 while keeping the server
                        // message, and nothing is cached.
                        notifyResult(realNameCallback,
                                new RealNameResult(9,
                                        realNameResult.getReturn_msg()));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.log(new Object[]{TAG, msg});
                // Network or parse failures become code 4 with a fixed message; the original
                // message is only logged.
                notifyResult(realNameCallback,
                        new RealNameResult(4,
                                "real name request failed"));
            }
        });
    }

    /**
     * 提交实名信息
     *
     * @param realName 真实姓名
     * @param cardNo 身份证号码
     * @param realNameCallback 结果回调
     */
    public void submitRealName(String realName, String cardNo, RealNameCallback realNameCallback) {
        int realNameErrorCode = 5;
        // Unlike queryRealName, this also rejects an empty name or card number with code 5.
        if (TextUtils.isEmpty(UserSession.getInstance().getUid()) || TextUtils
                .isEmpty(UserSession.getInstance().getPackageName()) || TextUtils.isEmpty(realName)
                || TextUtils.isEmpty(cardNo)) {
            notifyResult(realNameCallback,
                    new RealNameResult(realNameErrorCode, "params is null or blank"));
            return;
        }
        RealNameApi.saveRealName(realName, cardNo, new ResultCallback<RealNameResult>() {
            @Override
            public void onSuccess(RealNameResult realNameResult) {
                Logger.log(new Object[]{TAG, String.valueOf(realNameResult)});
                if (realNameResult != null) {
                    Logger.log(new Object[]{TAG, realNameResult.getReturn_code(),
                            realNameResult.getReturn_msg()});
                    if (realNameResult.getReturn_code() == 200
                            || realNameResult.getReturn_code() == 500) {
                        // A successful save first refreshes user info through RouterBridge, and
                        // then notifies the caller and caches the result.
                        RouterBridge.getInstance().refreshUserInfo();
                        notifyResult(realNameCallback, realNameResult);
                        SpUtil.putString(UserSession.getInstance().getContext(),
                                "key_info_prefix", new Gson().toJson(realNameResult));
                    } else {
                        notifyResult(realNameCallback,
                                new RealNameResult(9,
                                        realNameResult.getReturn_msg()));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.log(new Object[]{TAG, msg});
                notifyResult(realNameCallback, new RealNameResult(4,
                        "real name request failed"));
            }
        });
    }

    /**
     * 判断是否实名验证
     *
     * @param realNameResult 结果数据
     * @return true 已实名，或返回码为500
     */
    public boolean isVerified(RealNameResult realNameResult) {
        // A 200 reply counts only with authInfo present and verifyStatus 1; a 500 reply counts
        // regardless of authInfo. For example, code 200 with verifyStatus 0 gives false.
        if (realNameResult != null) {
            if (realNameResult.getReturn_code() == 200 && realNameResult.getAuthInfo() != null
                    && realNameResult.getAuthInfo().getVerifyStatus() == 1) {
                return true;
            } else if (realNameResult.getReturn_code() == 500) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Every result path except the cache hit goes through here, so a null callback is skipped.
     */
    private void notifyResult(RealNameCallback callback, RealNameResult result) {
        if (callback != null) {
            callback.realNameResult(result);
        }
    }

    private static class RealNameManagerHolder {

        private static RealNameManager INSTANCE = new RealNameManager();
    }
}
