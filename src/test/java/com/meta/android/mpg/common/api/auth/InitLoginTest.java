package com.meta.android.mpg.common.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;
import com.meta.android.mpg.common.util.SpUtil;
import com.meta.android.mpg.stub.server.PlatformServer;
import com.meta.config.LibBuildConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InitLoginTest extends SdkTestBase {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** The game's side of a login: keeps what it last heard. */
    static class Player implements LoginCallback {
        String uid;
        String sid;
        EventResult fail;

        @Override
        public void loginSuccess(String uid, String sid, String userName, String userPhone) {
            this.uid = uid;
            this.sid = sid;
        }

        @Override
        public void loginFail(EventResult eventResult) {
            fail = eventResult;
        }
    }

    /**
     * Player uid arrives from the platform app (as LoginReceiver and MetaEntryActivity hand it on) after
     * the login flow's relogin, whose own request to the platform app cannot go out here; returns what
     * the game heard from the account checks, or what it has heard when they show a dialog.
     */
    private Player accountChecks(String uid) throws Exception {
        init(uid, APP_KEY);
        Player player = new Player();
        shadowOf(game).clearNextStartedActivities();
        LoginManager.getInstance().relogin(game, player, null);
        player.fail = null;
        LoginManager.getInstance().notifyLoginState(2);
        try {
            until(() -> player.uid != null || player.fail != null || shadowOf(game).peekNextStartedActivity() != null);
        } catch (NullPointerException blank) {
            // the resource type is a hidden blank: the maintenance popup stops at its first view lookup, after the game has heard
        }
        return player;
    }

    @Test
    public void initAnswersByAppKeyAndReportsSdkVersion() throws Exception {
        assertEquals(EventResult.SUCCESS, init(null, APP_KEY));
        until(() -> PlatformServer.sdkVersion(APP_KEY) != null);
        assertEquals("10201", PlatformServer.sdkVersion(APP_KEY));
        assertEquals(EventResult.ERROR_APPKEY_INVALID, init(null, "unknown-appkey"));
        PlatformServer.stop();
        try {
            assertEquals(EventResult.ERROR_CONNECTION, init(null, APP_KEY));
        } finally {
            PlatformServer.start();
        }
    }

    @Test
    public void loginNeedsInitAndActivity() throws Exception {
        Player player = new Player();
        uninitialized().login(game, player);
        assertEquals(EventResult.ERROR_INIT_FAIL, player.fail);
        init(null, APP_KEY);
        api.login(null, player);
        assertEquals(EventResult.ERROR_ACTIVITY_NULL, player.fail);
    }

    @Test
    public void accountChecksEndAsServerSays() throws Exception {
        Player alice = accountChecks("10001");
        assertEquals("10001", alice.uid);
        assertEquals("sid-10001", alice.sid);
        assertEquals(EventResult.ERROR_LOGIN_FAIL_BLACKLIST, accountChecks("10003").fail);
        assertEquals(EventResult.ERROR_LOGIN_FAIL_REAL_NAME, accountChecks("10002").fail);
        PlatformServer.setMaintenance(true);
        try {
            assertEquals(EventResult.ERROR_LOGIN_FAIL_MAINTAIN, accountChecks("10001").fail);
        } finally {
            PlatformServer.setMaintenance(false);
        }

        // a visitor hears of it in a dialog, and the login ends when the dialog is closed
        Player dave = accountChecks("10004");
        assertEquals(null, dave.fail);
        Intent dialog = shadowOf(game).getNextStartedActivity();
        assertEquals(11, dialog.getIntExtra("extra_request_code", 0));
        ActivityController<MpgDialogActivity> controller = Robolectric.buildActivity(MpgDialogActivity.class, dialog);
        try {
            controller.create();
        } catch (RuntimeException blank) {
            // the resource type is a hidden blank: the dialog stops at its first view lookup; the back key still closes it
        }
        controller.get().onBackPressed();
        assertEquals(EventResult.ERROR_LOGIN_FAIL_TOURIST, dave.fail);
    }

    /** The host's float view, whose first child carries the host's context. */
    static class QuitGameFloatView extends FrameLayout {
        QuitGameFloatView(Context context) {
            super(context);
        }
    }

    @Test
    public void bridgeFindsTheHostOnceItsFloatViewIsUp() {
        RouterBridge bridge = RouterBridge.getInstance();
        assertEquals(0, bridge.getVersionCode()); // asked before the host's float view exists
        FrameLayout floatView = new QuitGameFloatView(game);
        floatView.addView(new View(game));
        game.getWindowManager().addView(floatView, new WindowManager.LayoutParams());
        assertEquals(LibBuildConfig.META_VERSION_CODE, bridge.getVersionCode());
    }

    @Test
    public void sessionLoadsOnlyFromJsonWithUidAndSid() {
        UserSession session = UserSession.getInstance();
        session.init(app, APP_KEY);
        assertFalse(session.loadFromJson(""));
        assertFalse(session.loadFromJson("not json"));
        assertFalse(session.loadFromJson("{\"uid\":\"10001\",\"sid\":\"sid-10001\",\"userName\":\"Alice\"}"));
        assertFalse(session.loadFromJson("{\"uid\":\"\",\"sid\":\"sid-10001\",\"userName\":\"Alice\",\"userIcon\":\"\"}"));
        assertFalse(session.isLoggedIn());
        assertTrue(session.loadFromJson("{\"uid\":\"10001\",\"sid\":\"sid-10001\",\"userName\":\"Alice\",\"userIcon\":\"\"}"));
        assertTrue(session.isLoggedIn());
        assertEquals("sid-10001", SpUtil.getString(app, "meta_sid", null));
    }
}
