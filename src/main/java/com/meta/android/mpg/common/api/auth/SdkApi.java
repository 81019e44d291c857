/*
 * Startup calls to the game center that report the SDK version and check whether an app key is
 * valid for a package. reportSdkVersion sends its data and only logs the outcome. verifySdk turns
 * the server reply into an EventResult for the init callback. Both attach the version code from
 * SdkConstants, so the server sees the same version in each.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.http.ApiResult;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SdkConstants;

import java.util.HashMap;
import java.util.Map;

final class SdkApi {

    static void reportSdkVersion(String appKey) {
        Map<String, String> data = new HashMap<>();
        data.put("appKey", appKey);
        data.put("sdkVersion", String.valueOf(SdkConstants.getSdkVersionCode()));
        // Sent as query parameters with GET; success and failure are only logged, so callers get
        // no result and nothing retries.
        HttpUtil.getWithParams("https://www.gamecenter.example/apiserv/intermodal/v3/statisticsSdkVersion", data,
                new ResultCallback<ApiResult>() {

            @Override
            public void onSuccess(ApiResult result) {
                Logger.log("putSdkVersion onSuccess");
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.log("putSdkVersion onFail");
            }
        }, ApiResult.class);
    }

    static void verifySdk(String packageName, String appKey, final InitCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("gamePackage", packageName);
        data.put("appKey", appKey);
        data.put("version", String.valueOf(SdkConstants.getSdkVersionCode()));
        // The form carries the version code under the key version, not sdkVersion as in
        // reportSdkVersion.
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/sdkVerification", data,
                new ResultCallback<ApiResult>() {

            @Override
            public void onSuccess(ApiResult verifyResult) {
                // Only a non-null reply with return_code 200 counts as success. A reply with 401
                // (or a null reply) maps to ERROR_APPKEY_INVALID, even when the cause is not the
                // key.
                if (verifyResult != null && verifyResult.getReturn_code() == 200) {
                    // A null callback is allowed; the verification still runs and its result is
                    // dropped.
                    if (callback == null) {
                        return;
                    }
                    callback.onInitialized(EventResult.SUCCESS);
                } else {
                    if (callback == null) {
                        return;
                    }
                    callback.onInitialized(EventResult.ERROR_APPKEY_INVALID);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    // A transport-level failure is reported as ERROR_CONNECTION, which keeps it
                    // apart from a rejected key.
                    callback.onInitialized(EventResult.ERROR_CONNECTION);
                }
            }
        }, ApiResult.class);
    }
}
