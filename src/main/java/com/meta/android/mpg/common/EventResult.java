/*
 * Enumerates the outcomes that SDK operations report, pairing each constant with a numeric code
 * and an English message that callers read through getCode and getMessage.
 */
package com.meta.android.mpg.common;

import java.util.Locale;

public enum EventResult {

    SUCCESS(0, "success"),
    ERROR_CONNECTION(1, "server connection failed"),
    ERROR_UNINSTALL_METAAPP(2, "uninstall metaApp"),
    ERROR_START_METAAPP(3, "unable to start metaApp"),
    ERROR_APPKEY_INVALID(4, "appKey invalid"),
    ERROR_ACTIVITY_NULL(5, "activity is null"),
    ERROR_INIT_FAIL(6, "initialization fail"),
    ERROR_LOGIN_FAIL(7, "login fail"),

    /**
     * The login failure subtypes use codes 11 to 18, so numeric order differs from declaration
     * order, and the pay codes 8 to 10 are declared below them; look results up by code, not by
     * ordinal().
     */
    ERROR_LOGIN_FAIL_AUTO(11, "login fail by auto"),//自动登录失败
    ERROR_LOGIN_FAIL_PHONE(12, "login fail by phone"),//手机登录失败
    ERROR_LOGIN_FAIL_METAAPP(13, "login fail by metaApp"),//快捷登录失败
    ERROR_LOGIN_FAIL_BLACKLIST(14, "login fail blacklist"),//黑名单
    ERROR_LOGIN_FAIL_MAINTAIN(15, "login fail server stop"),//服务器维护
    ERROR_LOGIN_FAIL_NO_TOKEN(16, "login fail no token"),//token为空
    ERROR_LOGIN_FAIL_REQUEST_FAIL(17, "login fail request fail"),//http请求失败
    ERROR_LOGIN_FAIL_REQUEST_AUTH_ERROR(18, "login fail login auth error"),//登录鉴权失败
    ERROR_PAY_FAIL(8, "pay fail"),
    ERROR_PAY_TIMEOUT(9, "pay timeout"),
    ERROR_PAY_CANCEL(10, "pay cancel"),

    /**
     * Codes 19 and 20 extend the login group after the pay entries; a new constant needs a code
     * not already taken, because nothing here checks that codes are unique.
     */
    ERROR_LOGIN_FAIL_REAL_NAME(19, "need real name"),//需要实名认证

    ERROR_LOGIN_FAIL_TOURIST(20, "need login metaApp"),//游客模式



    ;

    private int code;
    private String message;

    EventResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "", name(), code, message);
    }
}
