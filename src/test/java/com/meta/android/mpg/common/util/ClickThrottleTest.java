/*
 * Checks ClickThrottle: the second call with the same key inside the interval counts as a repeat,
 * a new key does not, and isWithinInterval compares the time since that key's last call with the
 * given milliseconds.
 */
package com.meta.android.mpg.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void repeatIsSameKeyWithinInterval() throws InterruptedException {
        assertFalse(ClickThrottle.isRepeat(-101));
        assertTrue(ClickThrottle.isRepeat(-101));
        assertFalse(ClickThrottle.isRepeat(-102)); // another key starts afresh
        Thread.sleep(30);
        // 30 ms have passed since key -102 was last seen, which is outside a 10 ms window but
        // inside a 10 000 ms one.
        assertFalse(ClickThrottle.isWithinInterval(-102, 10));
        assertTrue(ClickThrottle.isWithinInterval(-102, 10_000));
    }
}
