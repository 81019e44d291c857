/*
 * Sends real-name data to the server. saveRealName posts a form with the user id, package name,
 * name and ID card number. queryRealNameDetail fetches the stored record with a GET using the same
 * user id and package name. Both parse a RealNameResult and report through the given callback.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.bean.RealNameResult;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.AppPackageResolver;

import java.util.HashMap;
import java.util.Map;

public class RealNameApi {

    /**
     * 实名验证
     *
     * @param realName 姓名
     * @param cardNo 身份证号码
     * @param resultCallback 结果返回
     */
    public static void saveRealName(String realName, String cardNo, ResultCallback<RealNameResult> resultCallback) {
        Map<String, String> map = new HashMap<>();
        // The uid comes from UserSession, while the package name comes from AppPackageResolver
        // rather than the session.
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("packageName", AppPackageResolver.getPackageName());
        map.put("realName", realName);
        map.put("cardNo", cardNo);
        HttpUtil.postForm("https://www.gamehub.example/apiserv/realnameauth/front/v1/saveAuth", map,
                resultCallback, RealNameResult.class);
    }

    /**
     * 查询实名验证
     *
     * @param resultCallback 结果返回
     */
    public static void queryRealNameDetail(ResultCallback<RealNameResult> resultCallback) {
        // Sends only the two identifying fields, so the server reply depends on the current
        // session uid.
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("packageName", AppPackageResolver.getPackageName());
        HttpUtil.getWithParams("https://www.gamehub.example/apiserv/realnameauth/front/v1/detail", map,
                resultCallback, RealNameResult.class);
    }
}
