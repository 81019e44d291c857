/*
 * Runs the SDK login as a singleton that keeps the activity, game callback and next step of the
 * latest call. login reuses the saved session and refreshes the profile; relogin hands off to the
 * platform app by broadcast or router, launches the app, or opens a phone popup. A found user goes
 * through checkAccount, which shows a loading popup and starts the authorization check with a
 * LoginAuthCallback. Static helpers take the manager as an argument to run the visitor and
 * real-name steps, handle dialog buttons and finish with a type and EventResult. The shared flags
 * checking and relogging steer the loading popup on resume and pause and end a repeated relogin
 * early.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.ActivityTracker;
import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.api.bean.ControllerBean;
import com.meta.android.mpg.common.http.ApiResult;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.res.MetaAppDetector;
import com.meta.android.mpg.common.res.MetaAppLauncher;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.res.StatsEvents;
import com.meta.android.mpg.common.util.LocationUtil;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.UiUtil;

import java.util.Map;

/**
 * The login: the stored session (type 1), the platform app (type 2) or the phone (type 3) gives a
 * user, then the account checks (authorization, visitor, real name) decide what the game hears.
 */
public final class LoginManager {

    static final String TAG = "LoginManager";

    /**
     * The result of one account check: code 0 passed, 1 request failed, 2 visitor, 3 no real name.
     */
    interface LoginCallback {
        /**
         * The code argument takes these values: completeVisitorCheck gives true with 0 or false
         * with 1, and handleDialogResult gives false with 2.
         */
        void onResult(boolean success, int code);
    }

    /**
     * This is the activity of the latest login or relogin call. Popups, the receiver and the phone
     * layout attach to it, and the static helpers reach it through the manager.
     */
    Activity activity;
    /**
     * checkAccount inflates this view again on each call; handleLoginResult, onResume and onPause
     * show or hide whichever view is current.
     */
    View loadingView;

    /**
     * The game callback is replaced by each login or relogin call and may be null.
     */
    private com.meta.android.mpg.common.api.LoginCallback gameCallback;
    /**
     * The next step runs only after a successful result, and after gameCallback.
     */
    private NextCallback next;
    /**
     * loginType is 1 for the saved session, 2 for the platform app and 3 for phone. It is sent to
     * StatsEvents as a string.
     */
    private int loginType;
    /**
     * onLoginResult stores this failure; a second relogin made while relogging is set reports it.
     */
    private EventResult failResult;
    /**
     * relogin sets this flag before its hand-off, and handleLoginResult or login clears it.
     */
    private boolean relogging;
    /**
     * The flag is true from checkAccount until handleLoginResult, the span in which onResume and
     * onPause move the loading popup.
     */
    private boolean checking;
    /**
     * The first successful result sets this flag, and nothing in this class clears it.
     */
    private boolean loginSucceeded;
    /**
     * The handler is bound to the main looper; onResume uses it to post the redisplay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The constructor is private, so the only instance comes from LoginManagerHolder.
     */
    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    /**
     * With no saved session, the loading view completes at once with the no-token failure.
     * Otherwise the profile request keeps the saved uid and sid and replaces only the name and
     * icon. Resetting loginType to 1 and clearing relogging lets a later relogin start a new
     * hand-off.
     */
    void login(final Activity activity, com.meta.android.mpg.common.api.LoginCallback gameCallback, NextCallback next) {
        Logger.log(TAG, "login", activity);
        this.activity = activity;
        this.gameCallback = gameCallback;
        this.next = next;
        loginType = 1;
        relogging = false;
        if (!UserSession.getInstance().isLoggedIn()) {
            LoadingView.getInstance().completeLoading(activity, false, EventResult.ERROR_LOGIN_FAIL_NO_TOKEN);
            return;
        }
        UserApi.fetchUserInfo(new ResultCallback<Map>() {
            @Override
            public void onSuccess(Map result) {
                Logger.log(TAG, "fetchUserInfo", result);
                // A reply needs both a return_code of 200 and a map under data; a 200 whose data
                // is a string counts as the auto-login failure.
                if (isOk(result) && result.get("data") instanceof Map) {
                    Map data = (Map) result.get("data");
                    UserSession session = UserSession.getInstance();
                    session.saveUser(session.getUid(), session.getSid(),
                            (String) data.get("userName"), (String) data.get("userIcon"));
                    LoadingView.getInstance().completeLoading(activity, true, null);
                } else {
                    LoadingView.getInstance().completeLoading(activity, false, EventResult.ERROR_LOGIN_FAIL_AUTO);
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.log(TAG, "fetchUserInfo fail", error);
                LoadingView.getInstance().completeLoading(activity, false, EventResult.ERROR_LOGIN_FAIL_AUTO);
            }
        });
    }

    /**
     * A success starts the account checks as type 1 (saved session). A failure is only remembered,
     * with nothing reported or passed to the game here.
     */
    void onLoginResult(boolean success, EventResult result) {
        Logger.log(TAG, "onLoginResult", success, result);
        if (success) {
            checkAccount(1);
        } else {
            failResult = result;
        }
    }

    /**
     * A relogin that finds relogging already set ends the login at once with the remembered
     * failure; the first relogin starts a hand-off and returns without a result.
     */
    void relogin(Activity activity, com.meta.android.mpg.common.api.LoginCallback gameCallback, NextCallback next) {
        Logger.log(TAG, "relogin", activity, relogging);
        this.activity = activity;
        this.gameCallback = gameCallback;
        this.next = next;
        // A relogin that failed again ends the login with the failure recorded
        if (relogging) {
            handleLoginResult(false, failResult);
            return;
        }
        // The flag is set before the hand-off, so a repeat call made during it takes the early
        // exit above.
        relogging = true;
        loginType = 2;
        // The response receiver is registered before the request is sent, so a reply to it can
        // reach the receiver. The router's login is tried only when the broadcast is not sent.
        if (AppPackageResolver.isPathMatched()) {
            LoginReceiver receiver = new LoginReceiver(activity);
            activity.registerReceiver(receiver, new IntentFilter(receiver.getLoginRespAction()));
            if (RouterBridge.getInstance().sendBroadcast(new Intent(receiver.getLoginReqAction()))
                    || RouterBridge.getInstance().login()) {
                // After a hand-off starts, the receiver stays registered; nothing in this method
                // unregisters it.
                return;
            }
            // Neither route started, so the receiver comes off and the login fails with the
            // platform-app result.
            activity.unregisterReceiver(receiver);
            handleLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
        } else if (!MetaAppLauncher.launchMetaApp(activity)) {
            loginType = 3;
            showPhoneLogin(activity);
        }
    }

    /**
     * The send-code button requests an SMS for the trimmed number and shows a toast only on
     * failure or a non-200 reply. The login button checks the fields, reports the attempt and logs
     * in by phone and code.
     */
    private void showPhoneLogin(final Activity activity) {
        final View phoneView = ResourceUtil.inflateLayout(activity, "mpg_view_phone_login");
        final EditText phoneInput = (EditText) phoneView.findViewById(ResourceUtil.getIdByName(activity, "etPhone"));
        final EditText codeInput = (EditText) phoneView.findViewById(ResourceUtil.getIdByName(activity, "etCode"));
        phoneView.findViewById(ResourceUtil.getIdByName(activity, "sendCodeBtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.requestSmsCode(phoneInput.getText().toString().trim(), new ResultCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        if (result.getReturn_code() != 200) {
                            UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_phone_code_fail"));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_phone_code_fail"));
                    }
                });
            }
        });
        phoneView.findViewById(ResourceUtil.getIdByName(activity, "loginBtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Both trimmed fields must be non-empty: a phone of only spaces trims to empty and
                // stops here with a toast, before any request.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_phone_login_empty"));
                    return;
                }
                // This is the only report of a phone attempt and carries the phone and code, which
                // is why checkAccount skips its own report for type 3.
                StatsEvents.reportLoginAttempt("3", phone, code);
                UserApi.loginByPhone(phone, code, new ResultCallback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        Logger.log(TAG, "loginByPhone", result);
                        // The popup closes on every reply, before the reply is judged.
                        closePhoneLogin(activity, phoneView);
                        Map data = isOk(result) && result.get("data") instanceof Map ? (Map) result.get("data") : null;
                        // The uid and sid must both be present; a reply missing either fails as a
                        // phone login even when its code is 200.
                        if (data != null && data.get("uid") != null && data.get("sid") != null) {
                            UserSession.getInstance().saveUser((String) data.get("uid"), (String) data.get("sid"),
                                    (String) data.get("userName"), (String) data.get("userIcon"));
                            UserSession.getInstance().setUserPhone(phone);
                            checkAccount(3);
                        } else {
                            handleLoginResult(false, EventResult.ERROR_LOGIN_FAIL_PHONE);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger.log(TAG, "loginByPhone fail", error);
                        closePhoneLogin(activity, phoneView);
                        handleLoginResult(false, EventResult.ERROR_LOGIN_FAIL_PHONE);
                    }
                });
            }
        });
        // After display, FLAG_NOT_FOCUSABLE is removed so the text fields can take input.
        PopupHelper.getInstance().displayViewAsync(activity, phoneView, 2);
        // The inputs need the keyboard: the popup takes focus while it is shown
        PopupHelper.getInstance().removeFlagsAsync(activity, phoneView, 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void closePhoneLogin(Activity activity, View phoneView) {
        // FLAG_NOT_FOCUSABLE is added back before the dismiss, undoing the removal made when the
        // popup opened.
        PopupHelper.getInstance().addFlagsAsync(activity, phoneView, 2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        PopupHelper.getInstance().dismissViewAsync(activity, phoneView);
    }

    /**
     * Starts the account checks for the given login type, as checkAccount does for the internal
     * paths.
     */
    public void notifyLoginState(int type) {
        Logger.log(TAG, "notifyLoginState", type);
        checkAccount(type);
    }

    /**
     * This method ends the login directly, skipping the account checks.
     */
    public void notifyLoginResult(boolean success, EventResult result) {
        Logger.log(TAG, "notifyLoginResult", success, result);
        handleLoginResult(success, result);
    }

    /**
     * The type is set for later reports, then the loading popup goes up and the authorization
     * check starts with a LoginAuthCallback that carries this manager and type.
     */
    private void checkAccount(int type) {
        Logger.log(TAG, "checkAccount", type);
        loginType = type;
        if (type != 3) {
            StatsEvents.reportLoginAttempt(String.valueOf(type), null, null);
        }
        // checking is set before the popup appears, so a pause or resume during the check moves
        // it; the new inflated view replaces the old field value.
        checking = true;
        loadingView = ResourceUtil.inflateLayout(activity, "mpg_view_loading");
        PopupHelper.getInstance().displayViewAsync(activity, loadingView, 0);
        UserApi.checkLoginAuthorize(new LoginAuthCallback(this, type));
    }

    /**
     * Both flags are cleared and the loading popup is dismissed. A success reports the type,
     * passes the session's uid, sid, name and phone to the game, then runs next. A failure reads
     * the result's code and message, so it needs a non-null EventResult.
     */
    void handleLoginResult(boolean success, EventResult result) {
        Logger.log(TAG, "handleLoginResult", success, result);
        checking = false;
        relogging = false;
        PopupHelper.getInstance().dismissViewAsync(activity, loadingView);
        UserSession session = UserSession.getInstance();
        if (success) {
            loginSucceeded = true;
            StatsEvents.reportLoginSuccess(String.valueOf(loginType));
            if (gameCallback != null) {
                gameCallback.loginSuccess(session.getUid(), session.getSid(), session.getUserName(), session.getUserPhone());
            }
            if (next != null) {
                next.next();
            }
        } else {
            StatsEvents.reportLoginFailure(String.valueOf(loginType), result.getCode(), result.getMessage());
            if (gameCallback != null) {
                gameCallback.loginFail(result);
            }
        }
    }

    /**
     * The method returns true once any login has succeeded and stays true afterwards.
     */
    public boolean isLoginRunning() {
        return loginSucceeded;
    }

    /**
     * While a check runs, the loading popup goes up again on the resumed activity; onPause takes
     * it off the tracked activity, so the popup follows the foreground screen.
     */
    public void onResume() {
        if (checking) {
            // The tracker holds the resumed activity once this event has been dispatched
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.getInstance().displayViewAsync(ActivityTracker.getInstance().getActivity(), loadingView, 0);
                }
            });
        }
    }

    public void onPause() {
        if (checking) {
            PopupHelper.getInstance().dismissViewAsync(ActivityTracker.getInstance().getActivity(), loadingView);
        }
    }

    /**
     * The method shows nothing itself: it starts the visitor request and passes the manager and
     * result callback to VisitorCallback.
     */
    static void showAuthDialog(LoginManager loginManager, LoginCallback callback) {
        UserApi.isVisitor(new VisitorCallback(loginManager, callback));
    }

    /**
     * The type is stored first, so the report in handleLoginResult carries the type of the check
     * that finished.
     */
    static void finishLogin(LoginManager loginManager, int type, boolean success, EventResult result) {
        loginManager.loginType = type;
        loginManager.handleLoginResult(success, result);
    }

    /**
     * dialogBtnId 1 is the confirm button of MpgDialogActivity.
     */
    static void handleDialogResult(LoginManager loginManager, int requestCode, int dialogBtnId, LoginCallback callback) {
        Logger.log(TAG, "handleDialogResult", requestCode, dialogBtnId);
        // For request 11, confirm tries the router login, then launching the app, then the
        // download page. Either way, the callback gets a failure with code 2, so the login ends as
        // the visitor failure.
        if (requestCode == 11) {
            if (dialogBtnId == 1) {
                if (AppPackageResolver.isPathMatched()) {
                    RouterBridge.getInstance().login();
                } else if (!MetaAppLauncher.launchMetaApp(loginManager.activity)) {
                    MetaAppDetector.openDownloadPage(loginManager.activity);
                }
            }
            if (callback != null) {
                callback.onResult(false, 2);
            }
        } else if (requestCode == 4) {
            if (dialogBtnId == 1) {
                RealNameManager.getInstance().startRealNameActivity(loginManager.activity, null);
            }
        }
    }

    /**
     * The frequency request uses the city from LocationUtil. Its result is either success with
     * code 0, failure with code 1, or a real-name query that takes over the callback.
     */
    static void completeVisitorCheck(final LoginManager loginManager, final LoginCallback callback) {
        UserApi.fetchStatisticsFrequency(LocationUtil.getCity(loginManager.activity), new ResultCallback<ControllerBean>() {
            @Override
            public void onSuccess(ControllerBean bean) {
                Logger.log(TAG, "fetchStatisticsFrequency", bean);
                // A non-200 reply goes through onFailure, so it and a failed request both give
                // code 1.
                if (bean.getReturn_code() != 200) {
                    onFailure(bean.getReturn_msg());
                } else if (needRealName(bean)) {
                    RealNameManager.getInstance().queryRealName(false, new RealNameCheckCallback(loginManager, callback));
                } else if (callback != null) {
                    callback.onResult(true, 0);
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.log(TAG, "fetchStatisticsFrequency fail", error);
                if (callback != null) {
                    callback.onResult(false, 1);
                }
            }
        });
    }

    /**
     * Missing data or results mean no real name is needed. Only an entry keyed
     * key_lock_real_name_biz with isHit 1, non-null params and need_real_name "1" returns true.
     */
    private static boolean needRealName(ControllerBean bean) {
        if (bean.getData() == null || bean.getData().getResults() == null) {
            return false;
        }
        for (ControllerBean.DataBean.ResultsBean result : bean.getData().getResults()) {
            if ("key_lock_real_name_biz".equals(result.getKey()) && result.getIsHit() == 1
                    && result.getParams() != null && "1".equals(result.getParams().getNeed_real_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any Number type passes, so 200L or 200.0 counts as OK, while a string "200" or a null map
     * does not.
     */
    private static boolean isOk(Map result) {
        return result != null && result.get("return_code") instanceof Number
                && ((Number) result.get("return_code")).intValue() == 200;
    }

    /**
     * The holder creates the instance on the first getInstance call, and the JVM's class
     * initialization makes it a single instance.
     */
    private static class LoginManagerHolder {
        private static LoginManager instance = new LoginManager();
    }
}
