/*
 * Runs the example game (GameActivity) under Robolectric, from init to the video ad, against the
 * platform server's stand-in (stubs/server), which it starts in this JVM. Run it with
 *   mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 * It does only the host's part that Robolectric lacks: it starts the game's activity, and for the
 * video ad it stands in for the platform app's ad activity (AdHostActivity) that answers the ad
 * intent and sends the callback broadcasts. A call that stops on a hidden blank string
 * is shown as stopped, and the game goes on with the next call.
 */
package com.meta.android.mpg.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.common.util.SpUtil;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    private static final String AD_ACTION = "com.meta.mpg.cm.wrapper";

    private GameActivity game;

    @Test
    public void play() throws Exception {
        PlatformServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A returning player: the session that a device which logged in before holds.
            SpUtil.putString(app, "meta_uid", "10002");
            SpUtil.putString(app, "meta_sid", "sid-10002");
            SpUtil.putString(app, "meta_username", "Bob");
            installAdHost(app);

            System.out.println("[example] init (GameActivity.onCreate)");
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            await("init", true, 10000);

            step("setServerStatusListener", false, 300, () -> game.listenServerStatus());
            step("configure", false, 300, () -> game.configure());
            step("login", true, 5000, () -> game.login());
            step("queryRealName", true, 10000, () -> game.queryRealName());
            step("checkRealName", true, 10000, () -> game.checkRealName("Bob Li", "110101199003071234"));
            step("pay", true, 15000, () -> game.pay());
            step("openPage", false, 500, () -> game.openFloatingEntry());
            step("openCenter", false, 500, () -> game.openCenter());
            step("MetaAd.init", true, 10000, () -> game.initAd());
            System.out.println("[example] MetaAd.isInSupportVersion -> " + MetaAd.isInSupportVersion());
            step("showVideoAd", true, 5000, () -> {
                game.showVideoAd();
                startAdHost(app);
            });
            System.out.println("[example] the game played to its end");
        } finally {
            PlatformServer.stop();
        }
    }

    /**
     * Makes one call, then drives the main looper until its callback answers or the time is up.
     */
    private void step(String call, boolean answers, long waitMs, Runnable action) {
        System.out.println("[example] " + call);
        boolean ran = true;
        try {
            action.run();
        } catch (Throwable t) {
            stopped(call, t);
            ran = false;
        }
        ran &= await(call, answers, waitMs);
        if (ran && !answers) {
            System.out.println("[example] " + call + " returned (it has no callback)");
        }
    }

    /**
     * Idles the main looper (advancing its clock as time passes) while OkHttp's threads work,
     * until the call has answered or waitMs have passed. False when the call stopped.
     */
    private boolean await(String call, boolean answers, long waitMs) {
        boolean ran = true;
        long end = System.currentTimeMillis() + waitMs;
        while (!(answers && game.answered.contains(call)) && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            } catch (Throwable t) {
                stopped(call, t);
                ran = false;
            }
        }
        if (ran && answers && !game.answered.contains(call)) {
            System.out.println("[example] " + call + ": no answer within " + waitMs / 1000 + " s");
        }
        return ran;
    }

    private static void stopped(String call, Throwable t) {
        String where = "";
        for (StackTraceElement frame : t.getStackTrace()) {
            if (frame.getClassName().startsWith("com.meta.android.mpg.c")) {
                where = " at " + frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1)
                        + "." + frame.getMethodName() + ":" + frame.getLineNumber();
                break;
            }
        }
        String why = t instanceof NullPointerException
                ? ": findViewById found no view, ResourceUtil.getIdByName's resource type is a hidden blank" : "";
        System.out.println("[example] " + call + " stopped: " + t.getClass().getSimpleName() + where + " (" + t.getMessage()
                + ")" + why + "; going on");
    }

    /**
     * The host's part: the platform app's ad activity answers the ad intent.
     */
    private static void installAdHost(Application app) throws Exception {
        ComponentName adHost = new ComponentName(app, AdHostActivity.class);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(adHost);
        IntentFilter filter = new IntentFilter(AD_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(adHost, filter);
    }

    /**
     * The host's part: Android would start the activity the SDK asked for; Robolectric only records it.
     */
    private static void startAdHost(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (AD_ACTION.equals(intent.getAction())) {
                Robolectric.buildActivity(AdHostActivity.class, intent).setup();
                return;
            }
        }
    }

    /**
     * Stands in for the platform app's ad activity: it "plays" the ad and reports it through the
     * callback broadcasts that the SDK's CallbackReceiver listens to.
     */
    public static class AdHostActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent client = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            String pkg = client.getStringExtra("mpg_cm_pkg");
            System.out.println("[host] ad activity started for " + pkg + ", key " + client.getStringExtra("mpg_cm_key")
                    + ", position " + client.getIntExtra("mpg_cm_pos", 0));
            sendEvent(pkg, 1, null);   // shown
            sendEvent(pkg, 6, null);   // clicked
            sendEvent(pkg, 4, null);   // rewarded
            sendEvent(pkg, 5, "true"); // closed, rewarded
            finish();
        }

        private void sendEvent(String pkg, int event, String extra) {
            Intent intent = new Intent(pkg + ".mpg.cm.callback");
            intent.putExtra("callback_event", event);
            if (extra != null) {
                intent.putExtra("callback_extra", extra);
            }
            sendBroadcast(intent);
        }
    }
}
