/*
 * Sends the two server-status requests used by the maintenance check as form posts and hands their
 * results to the given callback. checkServerStatus identifies the user, session, game package,
 * this package and channel, and expects a MaintainBean. fetchNextCheckServerTime sends no
 * parameters and expects a ServerTimeBean, whose data MaintainManager uses as the wait before the
 * next check.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.api.bean.ServerTimeBean;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.AppPackageResolver;

import java.util.HashMap;
import java.util.Map;

public class ServerStatusApi {

    static void checkServerStatus(ResultCallback<MaintainBean> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSid());
        params.put("pkg", UserSession.getInstance().getPackageName());
        // selfPackageName comes from AppPackageResolver, while pkg comes from the session, so the
        // two can differ.
        params.put("selfPackageName", AppPackageResolver.getPackageName());
        params.put("appKey", UserSession.getInstance().getChannel());
        HttpUtil.postForm("https://www.gamehub.example/apiserv/intermodal/v4/checkServerStatus", params, cb, MaintainBean.class);
    }

    static void fetchNextCheckServerTime(ResultCallback<ServerTimeBean> cb) {
        HttpUtil.postForm("https://www.gamehub.example/apiserv/intermodal/v4/getNextCheckServerTime", null, cb, ServerTimeBean.class);
    }
}
