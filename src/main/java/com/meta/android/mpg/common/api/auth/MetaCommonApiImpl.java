/*
 * Implements the SDK's public entry points as a singleton that checks a verification flag before
 * most calls and hands the work to per-feature managers. init registers the activity watchers and
 * prepares the session, package checks and welcome screen, then asks SdkApi to verify the app.
 * Only a SUCCESS result sets the shared initialized flag; any other result removes the lifecycle
 * registrations again. login, pay and the three real-name calls read that flag first and report an
 * init error to their callback when it is not set. Login runs as a chain of callbacks: LoadingView
 * drives a LoginFlowCallback, which starts the upgrade check, the login or the relogin. Each login
 * branch ends by showing the post-login toast and notice popup, either on the login activity at
 * once or on another activity once it resumes.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.ActivityTracker;
import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.MetaSdkApi;
import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.RealNameCallback;
import com.meta.android.mpg.common.api.ServerStatusListener;
import com.meta.android.mpg.common.api.StatusCallback;
import com.meta.android.mpg.common.api.bean.RealNameResult;
import com.meta.android.mpg.common.res.ActivityObserverRegistry;
import com.meta.android.mpg.common.res.ActivityWatcher;
import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.res.MetaAppDetector;
import com.meta.android.mpg.common.res.StatsReporter;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SdkConstants;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaCommonApiImpl implements MetaSdkApi {

    /**
     * Set only inside the SdkApi.verifySdk callback on SUCCESS and never cleared here;
     * AtomicBoolean makes that write visible to callers reading it from any thread.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Private so the holder's instance is the only one.
     */
    private MetaCommonApiImpl() {

    }

    /**
     * Holder-class idiom: MetaApiHolder is loaded, and its single instance built, on the first
     * call, and class initialization guarantees one instance across threads.
     */
    public static MetaCommonApiImpl getInstance() {
        return MetaApiHolder.instance;
    }

    @Override
    public String getVersion() {
        return SdkConstants.getSdkVersionName();
    }

    @Override
    public void openCenter(Activity activity) {
        WelcomeManager.getInstance().showWelcome(activity);
    }

    @Override
    public void openPage(Activity activity, int type, boolean visibility) {
        // Only page type 4 is handled: visibility chooses between showing and dismissing the
        // toast. Every other type is ignored and nothing is reported.
        if (type == 4) {
            if (visibility) {
                ToastManager.getInstance().showToast(activity);
            } else {
                ToastManager.getInstance().dismissToast(activity);
            }
        }
    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        // Plain login never asks for activity watching, so the post-login toast and notice appear
        // on the calling activity.
        loginWithOptions(activity, callback, false);
    }

    @Override
    public void loginWithOptions(Activity activity, LoginCallback callback, boolean needWatchActivity) {
        Logger.log("MetaCommonApiImpl login", activity, callback, needWatchActivity, initialized.get());
        // Init is checked before the activity, so an uninitialized SDK reports ERROR_INIT_FAIL
        // even when activity is also null.
        if (!initialized.get()) {
            if (callback != null) {
                callback.loginFail(EventResult.ERROR_INIT_FAIL);
            }
            return;
        }
        if (activity != null) {
            // From here the loading view drives the flow; LoginFlowCallback receives its events
            // and keeps the activity, callback and watch option for the later steps.
            LoadingView.getInstance().startLoading(activity, new LoginFlowCallback(activity, callback, needWatchActivity));
        } else {
            if (callback != null) {
                callback.loginFail(EventResult.ERROR_ACTIVITY_NULL);
            }
        }
    }

    @Override
    public void pay(Activity activity, String productName, String productDescription, int price, int count, PayCallback callback) {
        Logger.log("MetaCommonApiImpl pay", activity, productName, productDescription, price, count, callback);
        // The maintaining flag is cleared on every pay call, before the init check, so it is reset
        // even when the payment is then rejected.
        MaintainManager.getInstance().setMaintaining(false);
        if (!initialized.get()) {
            if (callback != null) {
                callback.payResult(EventResult.ERROR_INIT_FAIL);
            }
            return;
        }
        // isPathMatched, prepared by AppPackageResolver.resolve during init, picks the payment
        // path: PayManager, which is prepared with the activity before paying, or
        // PayResultManager.
        if (AppPackageResolver.isPathMatched()) {
            PayManager.getInstance().prepare(activity);
            PayManager.getInstance().pay(activity, productName, productDescription, price, count, callback);
        } else {
            PayResultManager.getInstance().pay(activity, productName, productDescription, price, count, callback);
        }
    }

    @Override
    public void configure(boolean unityGame, boolean debugModel, String metaRegion) {
        // Configuration only reaches PayManager on the matched path; otherwise the arguments are
        // dropped, matching pay, which uses PayResultManager there.
        if (AppPackageResolver.isPathMatched()) {
            PayManager.getInstance().configure(unityGame, debugModel, metaRegion);
        }
    }

    @Override
    public void setServerStatusListener(ServerStatusListener listener) {
        MaintainManager.getInstance().setServerStatusListener(listener);
    }

    @Override
    public void init(Application application, String appId, InitCallback callback) {
        Logger.log("MetaCommonApiImpl initMetaSdk", application, appId, callback);
        // Watchers are registered before verification starts; the failure branch of the callback
        // below removes both again.
        application.registerActivityLifecycleCallbacks(ActivityWatcher.getInstance());
        ActivityObserverRegistry.getInstance().addGlobalObserver(ActivityTracker.getInstance());

        // Session, app detection, package resolution and welcome setup run before verification and
        // are not undone on failure, so isPathMatched and the session are ready whatever the
        // result.
        UserSession.getInstance().init(application, appId);

        MetaAppDetector.detectMetaApp(application);
        AppPackageResolver.resolve(application);
        WelcomeManager.getInstance().init(application);

        // The initialized flag is set only inside this callback, so gated calls made before it
        // reports SUCCESS still fail with the init error.
        SdkApi.verifySdk(application.getPackageName(), appId, new InitCallback() {
            @Override
            public void onInitialized(EventResult eventResult) {
                Logger.log("MetaCommonApiImpl initMetaSdk", eventResult);
                if (EventResult.SUCCESS == eventResult) {
                    initialized.set(true);
                } else {
                    application.unregisterActivityLifecycleCallbacks(ActivityWatcher.getInstance());
                    ActivityObserverRegistry.getInstance().removeGlobalObserver(ActivityTracker.getInstance());
                }
                if (callback != null) {
                    callback.onInitialized(eventResult);
                }
            }
        });
        // Called unconditionally, whatever the verification outcome.
        SdkApi.reportSdkVersion(appId);
    }

    @Override
    public void verifyRealName(Context context, RealNameCallback callback) {
        if (!initialized.get()) {
            if (callback != null) {
                // Code 7 with this message is what each real-name call reports when the SDK is not
                // initialized.
                callback.realNameResult(new RealNameResult(7, "initialization fail"));
            }
            return;
        }
        RealNameManager.getInstance().startRealNameActivity(context, callback);
    }

    @Override
    public void checkRealName(String name, String idCard, RealNameCallback callback) {
        if (!initialized.get()) {
            if (callback != null) {
                callback.realNameResult(new RealNameResult(7, "initialization fail"));
            }
            return;
        }
        RealNameManager.getInstance().submitRealName(name, idCard, callback);
    }

    @Override
    public void queryRealName(boolean forceUpdate, RealNameCallback callback) {
        if (!initialized.get()) {
            if (callback != null) {
                callback.realNameResult(new RealNameResult(7, "initialization fail"));
            }
            return;
        }
        // The manager receives the inverse of forceUpdate: forceUpdate=true passes false and
        // forceUpdate=false passes true.
        RealNameManager.getInstance().queryRealName(!forceUpdate, callback);
    }

    private static class MetaApiHolder {
        private static MetaCommonApiImpl instance = new MetaCommonApiImpl();
    }

    /**
     * Listener given to LoadingView for one login attempt; it keeps the arguments of
     * loginWithOptions so the nested callbacks can reach them through flow.
     */
    class LoginFlowCallback implements LoadingView.LoadingListener {
        final Activity activity;
        final LoginCallback callback;
        final boolean needWatchActivity;

        LoginFlowCallback(Activity activity, LoginCallback callback, boolean needWatchActivity) {
            this.activity = activity;
            this.callback = callback;
            this.needWatchActivity = needWatchActivity;
        }

        @Override
        public void onContinue() {
            Logger.log("MetaCommonApiImpl callLogin", activity);
            LoginManager.getInstance().login(activity, callback, new LoginNextCallback(this));
        }

        @Override
        public void onShown() {
            // UpgradeCallback hands the outcome of the upgrade check back to LoadingView together
            // with this flow's activity.
            Logger.log("MetaCommonApiImpl callUpgrade", activity);
            WelcomeManager.getInstance().checkUpgrade(activity, new UpgradeCallback(this));
        }

        @Override
        public void onFailed() {
            Logger.log("MetaCommonApiImpl callRelogin", activity);
            // Relogin path with its own NextCallback, which finishes the same way as the login
            // path.
            LoginManager.getInstance().relogin(activity, callback, new ReloginNextCallback(this));
        }

        class UpgradeCallback implements StatusCallback {
            final LoginFlowCallback flow;

            UpgradeCallback(LoginFlowCallback flow) {
                this.flow = flow;
            }

            /**
             * The message is ignored; only success or failure is forwarded.
             */
            @Override
            public void onResult(boolean isSuccess, String msg) {
                LoadingView.getInstance().onUpgradeFinished(flow.activity, isSuccess);
            }
        }

        class LoginNextCallback implements NextCallback {
            final LoginFlowCallback flow;

            LoginNextCallback(LoginFlowCallback flow) {
                this.flow = flow;
            }

            @Override
            public void next() {
                Logger.log("MetaCommonApiImpl callLogin next");
                // Stats reporting is scheduled each time the login step calls next, before any
                // post-login UI.
                StatsReporter.scheduleReport();
                // Without watching, the toast and notice go to the login activity at once; with
                // watching, they wait for the watcher's callback and use the activity it reports.
                // On the matched package path both are skipped either way.
                if (!flow.needWatchActivity) {
                    if (!AppPackageResolver.isPathMatched()) {
                        ToastManager.getInstance().showAfterLogin(flow.activity);
                        NoticePopup.getInstance().showNotice(flow.activity);
                    }
                } else {
                    // The watcher is given the login activity's class name and calls back with the
                    // resumed activity it reports.
                    ActivityWatcher.getInstance().watchActivity(flow.activity.getClass().getName(), new ActivityWatcher.ForeignResumeListener() {
                        @Override
                        public void onForeignActivityResumed(Activity currentActivity) {
                            if (!AppPackageResolver.isPathMatched()) {
                                ToastManager.getInstance().showAfterLogin(currentActivity);
                                NoticePopup.getInstance().showNotice(currentActivity);
                            }
                        }
                    });
                }
            }
        }

        class ReloginNextCallback implements NextCallback {
            final LoginFlowCallback flow;

            ReloginNextCallback(LoginFlowCallback flow) {
                this.flow = flow;
            }

            /**
             * Mirrors LoginNextCallback step for step, so a change to the post-login UI has to be
             * made in both.
             */
            @Override
            public void next() {
                Logger.log("MetaCommonApiImpl callRelogin next");
                StatsReporter.scheduleReport();
                if (!flow.needWatchActivity) {
                    if (!AppPackageResolver.isPathMatched()) {
                        ToastManager.getInstance().showAfterLogin(flow.activity);
                        NoticePopup.getInstance().showNotice(flow.activity);
                    }
                } else {
                    ActivityWatcher.getInstance().watchActivity(flow.activity.getClass().getName(), new ActivityWatcher.ForeignResumeListener() {
                        @Override
                        public void onForeignActivityResumed(Activity currentActivity) {
                            if (!AppPackageResolver.isPathMatched()) {
                                ToastManager.getInstance().showAfterLogin(currentActivity);
                                NoticePopup.getInstance().showNotice(currentActivity);
                            }
                        }
                    });
                }
            }
        }
    }


}
