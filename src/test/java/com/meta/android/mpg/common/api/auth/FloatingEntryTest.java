/*
 * Verifies that openPage with page 4 adds a floating entry view to the game activity's window
 * manager and later removes it. It also checks that PopupHelper.addFlagsAsync changes the entry's
 * flags without moving it. The main looper is idled after each call because these window changes
 * are posted rather than done inline, and views are counted against a baseline taken before the
 * first call.
 */
package com.meta.android.mpg.common.api.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class FloatingEntryTest extends SdkTestBase {

    /** openPage(activity, 4, ...) puts the floating entry on the game's window and takes it off again. */
    @Test
    public void openPageShowsAndHidesTheFloatingEntry() throws Exception {
        init("10001", APP_KEY);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // A baseline count, because setting up the activity may already have added views to the
        // window manager.
        int before = windows.getViews().size();

        api.openPage(game, 4, true);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        // The entry just added is the last view in the list.
        View entry = views.get(views.size() - 1);
        // position 3: the top start corner
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) entry.getLayoutParams();
        assertEquals(Gravity.START | Gravity.TOP, params.gravity);
        int y = params.y;
        int flag = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // The mask check below tolerates other flags already set, and only asserts that this flag
        // is now present.
        PopupHelper.getInstance().addFlagsAsync(game, entry, 3, flag);
        shadowOf(Looper.getMainLooper()).idle();
        params = (WindowManager.LayoutParams) entry.getLayoutParams();
        assertEquals(flag, params.flags & flag);
        assertEquals(y, params.y); // a flag change keeps the entry where it is

        // Passing false removes the entry, bringing the count back to the baseline.
        api.openPage(game, 4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, windows.getViews().size());
    }
}
