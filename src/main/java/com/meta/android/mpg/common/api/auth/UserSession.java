/*
 * Holds the process-wide login session: user id, session id, profile fields and a few in-memory
 * levels. init must run first, because it stores the application reference used by every
 * preferences write and by getContext. The ids and profile fields are written through to
 * preferences on save and restored in init, so a restart keeps them. loginState, authLevel and
 * realNameLevel live only in memory and start at 0 in each process.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meta.android.mpg.common.util.SpUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class UserSession {

    /**
     * Weak, so getContext and getApplication may return null once the application is collected.
     * Before init the reference itself is null and any persisting call throws.
     */
    private WeakReference<Application> appRef;
    private String channel;
    private String packageName;
    private String uid;
    private String sid;
    private String userName;
    private String userIcon;
    private int loginState;
    private String userPhone;
    private int authLevel;
    private int realNameLevel;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return UserSessionHolder.INSTANCE;
    }

    /**
     * channel and packageName are set only here and are never persisted; loadPrefs then restores
     * the user fields.
     */
    void init(Application application, String channel) {
        appRef = new WeakReference<>(application);
        this.packageName = application.getPackageName();
        this.channel = channel;
        loadPrefs(application);
    }

    boolean isLoggedIn() {
        return !(TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid));
    }

    /**
     * Each field is written to memory and to its own preferences key, so isLoggedIn holds after a
     * restart.
     */
    void saveUser(String uid, String sid, String userName, String userIcon) {
        this.uid = uid;
        SpUtil.putString(appRef.get(), "meta_uid", uid);

        this.sid = sid;
        SpUtil.putString(appRef.get(), "meta_sid", sid);

        this.userName = userName;
        SpUtil.putString(appRef.get(), "meta_username", userName);

        this.userIcon = userIcon;
        SpUtil.putString(appRef.get(), "meta_usericon", userIcon);
    }

    /**
     * 从Json恢复登录信息
     *
     * @param userInfoJson 用户登录信息Json，包含 uid、sid、userName、userIcon
     * @return uid 和 sid 有效并已保存时返回 true
     */
    public boolean loadFromJson(String userInfoJson) {
        if (TextUtils.isEmpty(userInfoJson)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(userInfoJson);
            // getString throws when a key is missing, so all four keys are required even though
            // only uid and sid are checked for emptiness. The catch turns that into false.
            String uid = json.getString("uid");
            String sid = json.getString("sid");
            String userName = json.getString("userName");
            String userIcon = json.getString("userIcon");

            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
                return false;
            } else {
                saveUser(uid, sid, userName, userIcon);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Missing keys come back null, so a fresh install starts logged out.
     */
    private void loadPrefs(Context context) {
        this.uid = SpUtil.getString(context, "meta_uid", null);
        this.sid = SpUtil.getString(context, "meta_sid", null);
        this.userName = SpUtil.getString(context, "meta_username", null);
        this.userIcon = SpUtil.getString(context, "meta_usericon", null);
        this.userPhone = SpUtil.getString(context, "meta_userphone", null);
    }

    public Application getApplication() {
        return appRef.get();
    }

    public Context getContext() {
        return appRef.get();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getChannel() {
        return channel;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public int getRealNameLevel() {
        return realNameLevel;
    }

    public void setRealNameLevel(int realNameLevel) {
        this.realNameLevel = realNameLevel;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Unlike the level setters, this also persists the phone number.
     */
    void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        SpUtil.putString(appRef.get(), "meta_userphone", userPhone);
    }

    private static class UserSessionHolder {

        private static UserSession INSTANCE = new UserSession();
    }
}
