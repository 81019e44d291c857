/*
 * Checks the activity hooks the SDK installs on init: observers registered with
 * ActivityObserverRegistry, the foreign-activity resume listener of ActivityWatcher, and the
 * play-time stats event sent when the tracked activity pauses. Every test first inits the SDK
 * against the local server. The registry and the server both persist across tests, so observers
 * are removed in finally blocks and stats events are counted from a saved starting size.
 */
package com.meta.android.mpg.common.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.ActivityTracker;
import com.meta.android.mpg.common.api.auth.MetaCommonApiImpl;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityWatcherTest {
    /**
     * A second activity class, so its events can be told apart by simple name and its class name
     * can be watched.
     */
    public static class Other extends Activity {
    }

    /**
     * Unlike SdkTestBase.until this asserts nothing when time runs out, so each caller checks the
     * outcome itself.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The SDK as a game starts it: init registers the watcher and the tracker. */
    static void initSdk() throws InterruptedException {
        PlatformServer.start();
        // A one-element array lets the callback lambda store the result.
        final EventResult[] result = {null};
        MetaCommonApiImpl.getInstance().init(RuntimeEnvironment.getApplication(), "mpg-test-appkey", r -> result[0] = r);
        await(() -> result[0] != null);
        assertEquals(EventResult.SUCCESS, result[0]);
    }

    @Before
    public void setUp() throws InterruptedException {
        initSdk();
    }

    @Test
    public void observersGetLifecycleEvents() {
        List<String> global = new ArrayList<>();
        List<Integer> own = new ArrayList<>();
        // Records each event as the activity's simple name plus the event code. With the order of
        // calls below, codes 0 to 5 come out for create, start, resume, pause, stop and destroy.
        ActivityObserverRegistry.ActivityObserver all = (a, event) -> global.add(a.getClass().getSimpleName() + event);
        ActivityObserverRegistry.ActivityObserver mine = (a, event) -> own.add(event);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class);
        ActivityObserverRegistry registry = ActivityObserverRegistry.getInstance();
        registry.addGlobalObserver(all);
        // This observer is bound to the game activity alone, so it hears nothing from Other.
        registry.addObserver(game.get(), mine);
        try {
            // setup drives create, start and resume, which gives events 0, 1 and 2.
            game.setup();
            Robolectric.buildActivity(Other.class).setup().pause().stop().destroy();
            game.pause().stop().destroy();
        } finally {
            registry.removeGlobalObserver(all);
            registry.removeObserver(game.get(), mine);
        }
        assertEquals(Arrays.asList("Activity0", "Activity1", "Activity2", "Other0", "Other1", "Other2", "Other3",
                "Other4", "Other5", "Activity3", "Activity4", "Activity5"), global);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), own);
    }

    @Test
    public void observersMayRemoveThemselvesWhenNotified() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class);
        ActivityObserverRegistry registry = ActivityObserverRegistry.getInstance();
        List<String> heard = new ArrayList<>();
        // Two observers of each kind are registered, and each removes itself while it is being
        // notified.
        for (int i = 0; i < 2; i++) {
            registry.addObserver(game.get(), new ActivityObserverRegistry.ActivityObserver() {
                public void onActivityEvent(Activity activity, int event) {
                    heard.add("own" + event);
                    registry.removeObserver(activity, this);
                }
            });
            registry.addGlobalObserver(new ActivityObserverRegistry.ActivityObserver() {
                public void onActivityEvent(Activity activity, int event) {
                    heard.add("global" + event);
                    registry.removeGlobalObserver(this);
                }
            });
        }
        game.create();
        // Global observers are notified before per-activity ones. Both copies of each kind still
        // hear create, so an observer removing itself during notification does not make the next
        // one be skipped.
        assertEquals(Arrays.asList("global0", "global0", "own0", "own0"), heard);
    }

    @Test
    public void foreignResumeListenerFiresOnce() throws InterruptedException {
        List<Activity> resumed = new ArrayList<>();
        ActivityWatcher.getInstance().watchActivity(Other.class.getName(), resumed::add);
        Thread.sleep(5);
        // Resuming an activity of the watched class itself adds nothing to resumed.
        Robolectric.buildActivity(Other.class).setup();
        assertTrue(resumed.isEmpty());
        ActivityController<Activity> foreign = Robolectric.buildActivity(Activity.class).setup();
        // The plain Activity is resumed twice, by setup and then by resume, yet it appears only
        // once.
        foreign.pause().resume();
        assertEquals(Collections.singletonList(foreign.get()), resumed);
    }

    @Test
    public void playTimeReportedOnPause() throws InterruptedException {
        // The server keeps events from earlier tests, so only events after this index are
        // examined.
        int before = PlatformServer.statsEvents().size();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertSame(game.get(), ActivityTracker.getInstance().getActivity());
        // Sleeping for 1.1 s makes the whole seconds between resume and pause come to at least 1.
        Thread.sleep(1100);
        game.pause();
        // whole seconds from resume to pause (earlier tests' pauses may report 0 meanwhile)
        List<Object> played = new ArrayList<>();
        // The report reaches the server asynchronously, so polling continues until a positive play
        // time shows up.
        await(() -> {
            List<Map<String, Object>> events = PlatformServer.statsEvents();
            for (Map<String, Object> event : events.subList(before, events.size())) {
                if ("event_intermodal_sdk_user_play_time".equals(event.get("kind"))
                        && ((Number) event.get("activity_play_time")).doubleValue() > 0) {
                    played.add(event.get("activity_play_time"));
                }
            }
            return !played.isEmpty();
        });
        assertEquals(1, played.size());
        double seconds = ((Number) played.get(0)).doubleValue();
        // A value in milliseconds would be at least 1100, so the upper bound of 60 tells seconds
        // from milliseconds.
        assertTrue("played " + seconds, seconds >= 1 && seconds < 60); // seconds, not ms
    }
}
