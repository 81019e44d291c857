/*
 * Tests how MaintainManager schedules server maintenance checks. scheduleServerCheck starts
 * MaintainService with a delay in the "time" extra; the delay starts at a base value taken from
 * the server, or at 15 minutes when the server is unreachable. nextCheck waits for that service
 * start and checks the delay's range. The first test then runs the service through its wait and
 * its check until the next start is scheduled.
 */
package com.meta.android.mpg.common.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class MaintainTest extends SdkTestBase {

    /** The MaintainService start that schedules the next check; its delay is from + 0..120 s. */
    private Intent nextCheck(long from) throws Exception {
        until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MaintainService.class.getName(), intent.getComponent().getClassName());
        // A missing extra gives -1 and fails the range check. With from = 600000 the window
        // accepts 600000 to 719999 ms, that is 10 up to 12 minutes.
        long delay = intent.getLongExtra("time", -1);
        assertTrue("delay " + delay, delay >= from && delay < from + 120000);
        return intent;
    }

    @Test
    public void nextCheckIsScheduledFromServerTimeAndRuns() throws Exception {
        init("10001", APP_KEY);
        MaintainManager.getInstance().scheduleServerCheck();
        // With the server up, the base for the delay is 600000 ms.
        Intent start = nextCheck(600000);
        long delay = start.getLongExtra("time", -1);

        // Flags 0 and start id 1; the manager counts as maintaining while the service runs.
        ServiceController<MaintainService> service = Robolectric.buildService(MaintainService.class, start).create().startCommand(0, 1);
        assertTrue(MaintainManager.getInstance().isMaintaining());
        // the check waits for its time, then runs, and the server's answer (no maintenance) schedules the next one
        shadowOf(Looper.getMainLooper()).idle();
        // After the immediate tasks run, the next queued task is due at now plus delay, so the
        // service posted its check with exactly that delay.
        assertEquals(SystemClock.uptimeMillis() + delay, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        // Advancing the looper clock by the delay lets the posted check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        // The server's answer may arrive from another thread, so each poll advances the looper
        // another 10 s until a new service start appears.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return shadowOf(app).peekNextStartedService() != null;
        });
        nextCheck(600000);
        service.destroy();
        // Destroying the service clears the maintaining state.
        assertFalse(MaintainManager.getInstance().isMaintaining());
    }

    @Test
    public void failedScheduleFallsBackToFifteenMinutes() throws Exception {
        init("10001", APP_KEY);
        PlatformServer.stop();
        try {
            MaintainManager.getInstance().scheduleServerCheck();
            // The fallback base is 900000 ms, 15 minutes, so the delay falls between 15 and 17
            // minutes.
            nextCheck(900000);
        } finally {
            PlatformServer.start();
        }
    }
}
