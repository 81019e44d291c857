package com.meta.android.mpg.common.api.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.util.SpUtil;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Shared by the SDK job tests: the platform server's stand-in, a stored session, an init of the SDK
 * and a loop that waits for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    static final String APP_KEY = "mpg-test-appkey";

    final Application app = RuntimeEnvironment.getApplication();
    final MetaCommonApiImpl api = MetaCommonApiImpl.getInstance();

    @Before
    public void startServer() {
        PlatformServer.start();
    }

    /** Stores the session of player uid (none for null) as a login leaves it, then inits the SDK. */
    EventResult init(String uid, String appKey) throws Exception {
        if (uid != null) {
            SpUtil.putString(app, "meta_uid", uid);
            SpUtil.putString(app, "meta_sid", "sid-" + uid);
        }
        AtomicReference<EventResult> result = new AtomicReference<>();
        api.init(app, appKey, result::set);
        until(() -> result.get() != null);
        return result.get();
    }

    /** An instance of the SDK that no init has reached. */
    static MetaCommonApiImpl uninitialized() throws Exception {
        Constructor<MetaCommonApiImpl> constructor = MetaCommonApiImpl.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
