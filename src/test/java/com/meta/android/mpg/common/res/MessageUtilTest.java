/*
 * Checks MessageUtil.equalBytes: equal content gives true, while a differing byte, a differing
 * length or a null side gives false.
 */
package com.meta.android.mpg.common.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {

    @Test
    public void equalBytesNeedsSameNonEmptyContent() {
        assertTrue(MessageUtil.equalBytes(new byte[]{1, 2, 3}, new byte[]{1, 2, 3}));
        assertFalse(MessageUtil.equalBytes(new byte[]{1, 2, 3}, new byte[]{1, 2, 4}));
        assertFalse(MessageUtil.equalBytes(new byte[]{1, 2, 3}, new byte[]{1, 2}));
        assertFalse(MessageUtil.equalBytes(null, new byte[]{1}));
        assertFalse(MessageUtil.equalBytes(new byte[]{1}, null));
        // Two empty arrays count as not equal.
        assertFalse(MessageUtil.equalBytes(new byte[0], new byte[0]));
    }
}
