package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

/**
 * SDK登录回调接口
 */
public interface LoginCallback {

    /**
     * 登录成功回调
     *
     * @param uid       玩家ID
     * @param sid       玩家SessionID
     * @param userName  玩家名称
     * @param userPhone 玩家手机
     */
    void loginSuccess(String uid, String sid, String userName, String userPhone);

    void loginFail(EventResult eventResult);
}
