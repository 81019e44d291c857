/*
 * Calls into the host application's own modules by reflection, using a Context taken from a view
 * on screen. When no live context is cached, a public call searches for a view whose toString
 * contains QuitGameFloatView and keeps its first child's context in a weak reference. With that
 * context's class loader it loads the router classes, asks the ModulesMgr INSTANCE for a module
 * interface and invokes a method on the result. loadVersionInfo instead reads two static fields of
 * a build config class. Each public call catches any Throwable and reports success as a boolean.
 */
package com.meta.android.mpg.common.api.auth;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.ViewFinder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class RouterBridge {
    private static final String TAG = "RouterBridge";
    private String versionName;
    /**
     * Filled by loadVersionInfo; 0 means not loaded yet or the load failed.
     */
    private int versionCode;
    /**
     * Weak so the borrowed view context is not held; once cleared, the next call searches the
     * views again.
     */
    private WeakReference<Context> contextRef;

    private RouterBridge() {

    }

    private static class RouterBridgeHolder {

        private static RouterBridge instance = new RouterBridge();

    }

    /**
     * 遍历 ViewGroup找到第一层的子view
     */
    private List<View> collectChildViews(View view) {
        List<View> childViews = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                childViews.add(viewGroup.getChildAt(index));
            }
        }
        return childViews;
    }

    // Takes the host app's context from the first child of its QuitGameFloatView
    private Context findQuitFloatContext() {
        // Stays null when there is no view list, no matching view, no match with children, or when
        // any error is thrown.
        Context context = null;
        try {
            ArrayList<View> views = ViewFinder.getAllViews();
            if (views == null) {
                Logger.log(TAG + "\u6ca1\u6709\u62ff\u5230\u7684view\u5217\u8868");
                return null;
            }
            Logger.log(TAG + "\u62ff\u5230\u7684view\u5217\u8868" + views.size());
            for (View view : views) {
                String viewStr = view.toString();
                // A view's toString includes its class name, so any view whose text contains this
                // substring qualifies; the first such view that has children supplies the context.
                if (viewStr.contains("QuitGameFloatView")) {
                    Logger.log(TAG, "QuitGameFloatView", view.toString());
                    List<View> childViews = collectChildViews(view);
                    if (!childViews.isEmpty()) {
                        View childView = childViews.get(0);
                        context = childView.getContext();
                        Logger.log(TAG, "context", context);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.log("fetchContext Exception", t.toString());
        }
        return context;
    }

    public static RouterBridge getInstance() {
        return RouterBridgeHolder.instance;
    }

    public int getVersionCode() {
        // Outside the matched path this returns 0 without any reflection.
        if (!AppPackageResolver.isPathMatched()) {
            return 0;
        }
        // Loaded lazily on the first call; a failed load leaves versionCode at 0, so every later
        // call tries the load again.
        if (versionCode == 0) {
            loadVersionInfo();
        }
        return versionCode;
    }

    public boolean sendBroadcast(Intent intent) {
        // If the search finds no context, the reference holds null, the get() below throws, and
        // the catch turns that into false; the search then runs again on the next call.
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findQuitFloatContext());
        }
        boolean result;
        try {
            // Passing false loads the class through the host's class loader without running its
            // static initializers.
            Class iPlayModuleClass = Class.forName("com.meta.router.interfaces.business.play.IPlayModule", false, contextRef.get().getClassLoader());
            Method sendBroadcastMethod = iPlayModuleClass.getMethod("sendBroadcast", Intent.class);

            Class modulesMgrClass = Class.forName("com.meta.router.ModulesMgr", false, contextRef.get().getClassLoader());
            Method getMethod = modulesMgrClass.getMethod("get", Class.class);
            Field instanceField = modulesMgrClass.getField("INSTANCE");
            // INSTANCE is static, so it is read with a null target; ModulesMgr.get is then asked
            // for the object behind the interface class.
            Object iPlayModuleObj = getMethod.invoke(instanceField.get(null), iPlayModuleClass);
            Logger.log(TAG, "sendBroadcast", iPlayModuleObj);
            sendBroadcastMethod.invoke(iPlayModuleObj, intent);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
            Logger.log(TAG, "invokeSendBroadcast Exception", e.toString());
        }
        return result;
    }

    public boolean goHome() {
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findQuitFloatContext());
        }
        boolean result;
        try {
            Class iHomeModuleClass = Class.forName("com.meta.router.interfaces.business.home.IHomeModule", false, contextRef.get().getClassLoader());
            Method metaHomeMethod = iHomeModuleClass.getMethod("goHome", Context.class);

            Class modulesMgrClass = Class.forName("com.meta.router.ModulesMgr", false, contextRef.get().getClassLoader());
            Method getMethod = modulesMgrClass.getMethod("get", Class.class);
            Field instanceField = modulesMgrClass.getField("INSTANCE");
            Object iHomeModuleObj = getMethod.invoke(instanceField.get(null), iHomeModuleClass);
            Logger.log(TAG, "goHome", iHomeModuleObj);

            // The same borrowed context is passed to goHome.
            metaHomeMethod.invoke(iHomeModuleObj, contextRef.get());
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
            Logger.log(TAG, "invokeGoHome Exception", e.toString());
        }
        return result;
    }

    public boolean login() {
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findQuitFloatContext());
        }
        boolean result;
        try {
            Class iLoginModuleClass = Class.forName("com.meta.router.interfaces.business.login.ILoginModule", false, contextRef.get().getClassLoader());
            Method gotoLoginMethod = iLoginModuleClass.getMethod("gotoLogin", Context.class, String.class);

            Class modulesMgrClass = Class.forName("com.meta.router.ModulesMgr", false, contextRef.get().getClassLoader());
            Method getMethod = modulesMgrClass.getMethod("get", Class.class);
            Field instanceField = modulesMgrClass.getField("INSTANCE");
            Object iLoginModuleObj = getMethod.invoke(instanceField.get(null), iLoginModuleClass);
            Logger.log(TAG, "gotoLogin", iLoginModuleObj);

            // The login module receives the borrowed context and the package name held by
            // UserSession.
            gotoLoginMethod.invoke(iLoginModuleObj, contextRef.get(), UserSession.getInstance().getPackageName());
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
            Logger.log(TAG, "invokeLogin Exception", e.toString());
        }
        return result;
    }

    public boolean loadVersionInfo() {
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findQuitFloatContext());
        }
        boolean result;
        try {
            Class libClass = Class.forName("com.meta.config.LibBuildConfig", false, contextRef.get().getClassLoader());
            Field versionCodeField = libClass.getField("META_VERSION_CODE");
            Field versionNameField = libClass.getField("META_VERSION_NAME");

            // If this read throws, versionCode keeps its old value; if only the name read below
            // fails, versionCode is already set but the method still returns false.
            versionCode = versionCodeField.getInt(null);

            Object versionNameObj = versionNameField.get(null);
            // String.valueOf turns a null field value into the text null instead of failing.
            versionName = String.valueOf(versionNameObj);
            Logger.log(TAG, "versionCode", versionCode, "versionName", versionName);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
            Logger.log(TAG, "invokeMetaConfig Exception", e.toString());
        }
        return result;
    }

    public boolean refreshUserInfo() {
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findQuitFloatContext());
        }
        boolean result;
        try {
            // A dynamic proxy stands in for a Kotlin Function1 so refreshUserInfo can take a
            // callback; it is created through the host's class loader so that it implements the
            // host's copy of that interface.
            InvocationHandler proxy = new RefreshInvocationHandler();
            Class iLoginModuleClass = Class.forName("com.meta.router.interfaces.business.login.ILoginModule", false, contextRef.get().getClassLoader());
            Class function1Class = Class.forName("kotlin.jvm.functions.Function1", false, contextRef.get().getClassLoader());
            Object proxyObj = Proxy.newProxyInstance(contextRef.get().getClassLoader(), new Class[]{function1Class}, proxy);
            Method refreshUserInfo = iLoginModuleClass.getMethod("refreshUserInfo", function1Class);

            Class modulesMgrClass = Class.forName("com.meta.router.ModulesMgr", false, contextRef.get().getClassLoader());
            Method getMethod = modulesMgrClass.getMethod("get", Class.class);
            Field instanceField = modulesMgrClass.getField("INSTANCE");
            Object iLoginModuleObj = getMethod.invoke(instanceField.get(null), iLoginModuleClass);

            refreshUserInfo.invoke(iLoginModuleObj, proxyObj);
            Logger.log(TAG, "refreshUserInfo invoke");
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
            Logger.log(TAG, "invokeMetaRefreshUserInfo Exception", e.toString());
        }
        return result;
    }

    // Acts as the Kotlin Function1 callback; its invoke returns the argument it receives
    class RefreshInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // args[0] is read before the name check, so a call with no arguments throws here,
                // is caught, and yields null.
                Logger.log(TAG, "InvocationHandler invoke", method.getName(), args[0]);
                String name = method.getName();
                if ("invoke".equals(name)) {
                    // For invoke, the argument is returned unchanged; any other method called on
                    // the proxy returns null.
                    return args[0];
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.log(TAG, "InvocationHandler Exception", e.toString());
            }
            return null;
        }
    }
}
