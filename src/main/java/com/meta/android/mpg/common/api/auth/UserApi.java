/*
 * Builds and sends the account requests of the login flow: user info, a statistics frequency
 * setting, phone login, visitor status, SMS code and login authorization. Each method fills a
 * fresh parameter map, mostly from UserSession, and passes it to HttpUtil together with the
 * callback and the class the reply is read into. No method returns a value; results arrive only
 * through the callback. Phone login and the SMS code take their inputs as arguments, while the
 * other requests read the current session.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.bean.ControllerBean;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.api.bean.VisitorBean;
import com.meta.android.mpg.common.http.ApiResult;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.util.DeviceIdUtil;
import com.meta.android.mpg.common.util.SdkConstants;

import java.util.HashMap;
import java.util.Map;

final class UserApi {
    static void fetchUserInfo(ResultCallback<Map> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSid());
        params.put("onlyId", DeviceIdUtil.getOnlyId(UserSession.getInstance().getContext()));
        // Limits the reply to these two user fields.
        params.put("fields", "userName,userIcon");
        HttpUtil.getWithParams("https://www.gamehub.example/logic/user/userInfo", params, cb, Map.class);
    }

    static void fetchStatisticsFrequency(String city, ResultCallback<ControllerBean> cb) {
        Map<String, String> params = new HashMap<String, String>();
        // Asks for the single key key_lock_real_name_biz.
        params.put("keys", "key_lock_real_name_biz");
        params.put("uuid", UserSession.getInstance().getUid());
        params.put("city", city);
        // This version code comes from RouterBridge, while loginByPhone sends the SDK's own
        // version code under the same parameter name.
        params.put("appVersionCode", String.valueOf(
                RouterBridge.getInstance().getVersionCode()));
        params.put("selfPackageName", UserSession.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gamehub.example/apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency", params, cb, ControllerBean.class);
    }

    static void loginByPhone(String phone, String phoneCode, ResultCallback<Map> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", phoneCode);
        params.put("onlyId", DeviceIdUtil.getOnlyId(UserSession.getInstance().getContext()));
        params.put("appVersionCode", String.valueOf(SdkConstants.getSdkVersionCode()));
        // channelId carries the session's package name, not the channel that other requests send
        // as appKey.
        params.put("channelId", UserSession.getInstance().getPackageName());
        HttpUtil.getWithParams("https://www.gamehub.example/logic/user/loginByPhone", params, cb, Map.class);
    }

    static void isVisitor(ResultCallback<VisitorBean> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSid());
        // packageName carries this app's own package from AppPackageResolver, the value other
        // requests send as selfPackageName.
        params.put("packageName", AppPackageResolver.getPackageName());
        HttpUtil.getWithParams("https://www.gamehub.example/apiserv/front/user/userApi/v2/isVisitor", params, cb, VisitorBean.class);
    }

    static void requestSmsCode(String phone, ResultCallback<ApiResult> cb) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the phone number is sent, with no session fields, since no login exists yet at this
        // step.
        params.put("phone", phone);
        HttpUtil.getWithParams("https://www.gamehub.example/logic/user/requestPhoneSmsCode",
                params, cb, ApiResult.class);
    }

    static void checkLoginAuthorize(ResultCallback<MaintainBean> cb) {
        // Uses the same parameter set and MaintainBean reply as ServerStatusApi.checkServerStatus,
        // but posts to the login authorization endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSid());
        params.put("pkg", UserSession.getInstance().getPackageName());
        params.put("selfPackageName", AppPackageResolver.getPackageName());
        params.put("appKey", UserSession.getInstance().getChannel());
        HttpUtil.postForm("https://www.gamehub.example/apiserv/intermodal/v4/loginAuthorize", params, cb, MaintainBean.class);
    }
}
