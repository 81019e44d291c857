/*
 * Checks that StatsReporter's scheduled user-state report reaches the local log server with the
 * common fields filled in. A stored session and an init come first, then a granted GPS location.
 * The main looper's clock is then advanced 5 minutes per round, and the events are read back from
 * PlatformServer.
 */
package com.meta.android.mpg.common.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.meta.android.mpg.common.util.SpUtil;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void scheduledReportReachesLogServerWithCommonFields() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A stored uid and sid stand for a logged-in player, so the reports carry uuid 10001.
        SpUtil.putString(app, "meta_uid", "10001");
        SpUtil.putString(app, "meta_sid", "sid-10001");
        ActivityWatcherTest.initSdk();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.5);
        // With permission and a last known GPS fix in place, a report can include coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Events from earlier tests stay on the server, so counting starts after them.
        int before = PlatformServer.statsEvents().size();
        StatsReporter.scheduleReport(); // as after a login
        List<Map<String, Object>> states = new ArrayList<>();
        for (int round = 1; round <= 2; round++) { // each report schedules the next one, 5 minutes on
            final int want = round;
            // idleFor moves the looper's clock ahead 5 minutes, which runs the report that is due
            // and queues the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            ActivityWatcherTest.await(() -> {
                // The list is rebuilt on every poll, because the lambda runs repeatedly.
                states.clear();
                List<Map<String, Object>> events = PlatformServer.statsEvents();
                for (Map<String, Object> event : events.subList(before, events.size())) {
                    if ("event_intermodal_sdk_user_state".equals(event.get("kind"))) {
                        states.add(event);
                    }
                }
                return states.size() >= want;
            });
            // Exact equality checks that each 5-minute step produced exactly one more report, with
            // none duplicated.
            assertEquals(round, states.size());
        }
        Map<String, Object> event = states.get(0);
        assertEquals("10001", event.get("uuid"));
        assertEquals("mpg-test-appkey", event.get("app_key"));
        assertEquals(app.getPackageName(), event.get("game_package"));
        assertEquals("10201", event.get("sdk_version_code"));
        assertEquals(Build.MODEL, event.get("device_model"));
        assertEquals("android", event.get("device_sys"));
        assertTrue(event.get("local_timestamp") instanceof Number);
        // 36 characters of hex digits and hyphens fit a UUID string.
        assertTrue(String.valueOf(event.get("kind_event_id")).matches("[0-9a-f-]{36}"));
        assertTrue(event.containsKey("network_state"));
        // The coordinates appear from the second report onward, because the first report only
        // requests the location.
        assertEquals("30.25", states.get(1).get("local_lat")); // the first report asks for the location
        assertEquals("120.5", states.get(1).get("local_lon"));
    }
}
