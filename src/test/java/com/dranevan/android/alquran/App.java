package com.dranevan.android.alquran;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the app the way a user does, from ActivitySplash, and reads the screen.
 */
class App {

    static ActivityController<ActivityMain> controller;

    static ActivityMain start(Intent extras) {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, extras).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        controller = Robolectric.buildActivity(ActivityMain.class, next).setup().visible();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment page() {
        return ActivityMain.mainActivity.getFragmentManager().findFragmentById(R.id.container);
    }

    //Text of the row at position, laid out by the grid's adapter
    static String row(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.txv_title)).getText().toString();
    }
}
