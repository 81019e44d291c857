/*
 * Drives the MetaAd video-ad calls against a local PlatformServer, which is started before each
 * test. init polls the main looper until the init callback answers, and broadcast imitates the
 * host app's callback broadcasts. A recording VideoAdCallback writes each callback as a string
 * into events, so a test can compare the whole sequence in order. Showing an ad needs a successful
 * init and an activity that handles the wrapper action; otherwise the failure goes straight to
 * onVideoShowFail.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MetaAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in arrival order, one entry per callback, with the message or flag appended where
     * there is one.
     */
    private final List<String> events = new ArrayList<>();
    private final VideoAdCallback callback = new VideoAdCallback() {
        public void onVideoShow() { events.add("show"); }
        public void onVideoShowSkip() { events.add("skip"); }
        public void onVideoShowFail(String msg) { events.add("fail " + msg); }
        public void onVideoReward() { events.add("reward"); }
        // Records the flag, so "close true" shows that the broadcast extra was read as a boolean.
        public void onVideoClose(boolean rewarded) { events.add("close " + rewarded); }
        public void onVideoClick() { events.add("click"); }
    };

    @Before
    public void setUp() {
        // Tests that stop the server restart it in a finally block, so later inits in the same
        // test still reach it.
        PlatformServer.start();
    }

    private String init(String appKey) throws InterruptedException {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals; null means no answer has arrived yet.
        final String[] result = {null};
        MetaAd.init(app, appKey, new InitCallback() {
            public void onInitialized(String msg) { result[0] = msg; }
        });
        // Up to 200 rounds of idling plus a 50 ms sleep, about 10 seconds, so a reply posted to
        // the main looper from another thread has time to land; returns null if none arrives.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result[0];
    }

    private void broadcast(int event, String extra) {
        // The action is the package name plus a fixed suffix; the event code and extra ride along
        // as extras, and the idle lets the receiver run before returning.
        app.sendBroadcast(new Intent(app.getPackageName() + ".mpg.cm.callback")
                .putExtra("callback_event", event).putExtra("callback_extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initReportsVerification() throws Exception {
        assertEquals("verification failed", init("no-such-appkey"));
        // After a failed init, showing an ad fails at once through the callback instead of
        // starting anything.
        MetaAd.showVideoAd(app, 1, callback);
        assertEquals(Arrays.asList("fail uninitialized verification"), events);
        // With the server down, init answers "network error"; the finally block restarts the
        // server for the closing success check.
        PlatformServer.stop();
        try {
            assertEquals("network error", init("mpg-test-appkey"));
        } finally {
            PlatformServer.start();
        }
        assertEquals("success", init("mpg-test-appkey"));
    }

    @Test
    public void videoAdNeedsHostAndRelaysCallbacks() throws Exception {
        assertEquals("success", init("mpg-test-appkey"));
        // No activity handles the wrapper action yet, so the version check fails.
        assertFalse(MetaAd.isInSupportVersion());
        MetaAd.showVideoAd(app, 1, callback);
        // Each of these two calls adds exactly one failure entry, as the assertion that follows
        // shows.
        MetaAd.showVideoAd(null, 1, callback);
        assertEquals(Arrays.asList("fail version not support", "fail paramter invalid"), events);
        events.clear();

        ComponentName host = new ComponentName("com.example.adhost", "com.example.adhost.AdActivity");
        IntentFilter filter = new IntentFilter("com.meta.mpg.cm.wrapper");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity must be both present and filtered for the wrapper action with the DEFAULT
        // category before isInSupportVersion turns true.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(host);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(host, filter);
        assertTrue(MetaAd.isInSupportVersion());

        MetaAd.showVideoAd(app, 7, callback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.meta.mpg.cm.wrapper", started.getAction());
        // The game-side request travels nested in EXTRA_INTENT and carries the package name, the
        // app key and the ad position.
        Intent client = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getPackageName(), client.getStringExtra("mpg_cm_pkg"));
        assertEquals("mpg-test-appkey", client.getStringExtra("mpg_cm_key"));
        assertEquals(7, client.getIntExtra("mpg_cm_pos", 0));
        // Codes 1, 2, 4, 6 and 5 give show, skip, reward, click and close true in that order. The
        // final 1 adds nothing, so events after a close are dropped.
        for (int event : new int[]{1, 2, 4, 6, 5, 1}) {
            broadcast(event, "true");
        }
        MetaAd.showVideoAd(app, 7, callback);
        // A second show followed by code 3 reports the failure with its extra, and the later code
        // 1 is again ignored.
        broadcast(3, "no fill");
        broadcast(1, null);
        assertEquals(Arrays.asList("show", "skip", "reward", "click", "close true", "fail no fill"), events);
    }
}
