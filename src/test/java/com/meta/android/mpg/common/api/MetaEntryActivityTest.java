/*
 * Checks that MetaEntryActivity rejects a platform-app reply when a single extra differs from a
 * well-formed one: it finishes without storing a user. It also checks that IntentExtraUtil falls
 * back to the caller's default for absent extras. reply builds the baseline intent and then
 * overrides one key, so each rejected case isolates one field.
 */
package com.meta.android.mpg.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meta.android.mpg.common.api.auth.MetaCommonApiImpl;
import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.util.IntentExtraUtil;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A reply from the platform app, well formed but for the one extra given (key, value). */
    private Intent reply(String key, Object value) {
        // Baseline extras are SDK version 10201, this app's package, the test app key, a sendReq
        // content link, a one-byte checksum and user JSON with uid and sid.
        Intent intent = new Intent(app, MetaEntryActivity.class)
                .putExtra("_metaMsg_sdkVersion", 10201)
                .putExtra("_metaMsg_appPackage", app.getPackageName())
                .putExtra("_metaMsg_appKey", "mpg-test-appkey")
                .putExtra("_metaMsg_content", "MetaApp://sendReq?type=0")
                .putExtra("_metaMsg_checksum", new byte[]{1})
                .putExtra("metaUser", "{\"uid\":\"10001\",\"sid\":\"sid-10001\",\"userName\":\"Alice\",\"userIcon\":\"\"}");
        // Only Integer and String overrides are handled; any other value type fails the String
        // cast with ClassCastException.
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return intent;
    }

    @Test
    public void absentExtrasGiveTheDefault() {
        byte[] checksum = {1};
        assertEquals("", IntentExtraUtil.getStringExtra(new Intent(), "_metaMsg_appKey", ""));
        // The default array is returned as the same instance, not a copy.
        assertSame(checksum, IntentExtraUtil.getByteArrayExtra(new Intent(), "_metaMsg_checksum", checksum));
    }

    @Test
    public void refusesMalformedReplies() {
        PlatformServer.start();
        // Init with the same app key the baseline carries, so only the overridden field can cause
        // a rejection; no callback is needed.
        MetaCommonApiImpl.getInstance().init(app, "mpg-test-appkey", null);
        // Each entry alters one field: a lower SDK version, another package, another key, empty
        // content, another scheme, an empty host, another host, or a query without type.
        Intent[] malformed = {
                reply("_metaMsg_sdkVersion", 10200),
                reply("_metaMsg_appPackage", "com.example.other"),
                reply("_metaMsg_appKey", "other-appkey"),
                reply("_metaMsg_content", ""),
                reply("_metaMsg_content", "https://sendReq?type=0"),
                reply("_metaMsg_content", "MetaApp:///sendReq?type=0"),
                reply("_metaMsg_content", "MetaApp://login?type=0"),
                reply("_metaMsg_content", "MetaApp://sendReq?extra=1"),
        };
        for (Intent intent : malformed) {
            MetaEntryActivity activity = Robolectric.buildActivity(MetaEntryActivity.class, intent).create().get();
            // The extras serve as the failure message, so a case that is wrongly accepted
            // identifies itself; a null uid shows the user JSON was never loaded.
            assertTrue(intent.getExtras().toString(), activity.isFinishing());
            assertNull(UserSession.getInstance().getUid());
        }
    }
}
