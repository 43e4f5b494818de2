/*
 * Drives the last-read feature end to end under Robolectric: a user opens a sura, scrolls and
 * leaves the app, and the notification service then reports and reopens that position.
 * runNotificationService delivers the pending JIServiceNotification start by hand, since
 * Robolectric records started services without running them. It returns the notification posted
 * under id 0. broadcast sends explicit intents to Receiver and drains the main looper.
 */
package com.dranevan.android.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The last read position: saved while reading, told by the notification, reopened by its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class LastReadTest {

    Application app = RuntimeEnvironment.getApplication();

    //Runs the JIServiceNotification start the app asked for, if any; gives the notification shown
    Notification runNotificationService() {
        // Other started services are discarded until a JIServiceNotification start is found; with
        // none queued, the current notification is still returned.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(JIServiceNotification.class.getName()));
        if (started != null) {
            Robolectric.buildService(JIServiceNotification.class, started).create().startCommand(0, 1);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    void broadcast(String action) {
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(action));
        App.idle();
    }

    @Test
    public void notificationTellsAndReopensThePositionLeft() throws Exception {
        // Sura row 1 is the second sura. Selecting position 11, then pausing and stopping the
        // activity, is what the test expects to save the position.
        ActivityMain main = App.start(new Intent());
        main.findViewById(R.id.tab_sura).performClick();
        App.idle();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        grid.getAdapter().getView(1, null, grid).performClick();
        App.idle();
        QuranListFragment.gridView.setSelection(11);
        App.idle();
        App.controller.pause().stop();
        App.idle();

        Notification notification = runNotificationService();
        // Zero-based sura 1 and row 11 are expected to appear as 2 and 12 in Bangla digits.
        assertEquals("Saved Read Position: সূরা: ২ \u0986\u09df\u09be\u09a4: ১২", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        App.idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        // App.start feeds the notification's launch intent to ActivitySplash, which is expected to
        // reopen the sura page at the saved item.
        App.start(launch);
        assertEquals("sura", QuranListFragment.pageType);
        assertEquals(1, QuranListFragment.itemIndex);
        // Three seconds of main-looper time pass before the test checks that row 11 sits at the
        // top of the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, AppUtils.getVisibleChild(QuranListFragment.gridView, 11).getTop());

        // Opened from the notification, the next tap goes straight to ActivityMain
        notification.contentIntent.send();
        App.idle();
        Intent direct = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), direct.getComponent().getClassName());
        assertTrue(direct.getBooleanExtra("OPEN_LASTREAD", false));
    }

    @Test
    public void receiverAndSettingsRuleTheNotification() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        App.idle();
        assertEquals("Open Al Quran", runNotificationService().extras.getString(Notification.EXTRA_TITLE));
        // By default the notification is expected to carry FLAG_AUTO_CANCEL.
        assertTrue((runNotificationService().flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Saving notificationPersistance as false and asking for an update is expected to make the
        // notification ongoing.
        AppUtils.savePref(app, "notificationPersistance", "false");
        broadcast("UPDATE_NOTIFICATION");
        assertTrue((runNotificationService().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After cancelAll, the exit and next actions are expected not to post a notification
        // again.
        manager.cancelAll();
        broadcast("ACTION_EXIT");
        broadcast("ACTION_NEXT");
        assertNull(runNotificationService());

        // A start whose TaskUPDATENOTIFICATION extra is "false", or that carries only an unrelated
        // extra, posts nothing; a start with no extras posts one.
        Robolectric.buildService(JIServiceNotification.class, new Intent().putExtra("TaskUPDATENOTIFICATION", "false")).create().startCommand(0, 1);
        Robolectric.buildService(JIServiceNotification.class, new Intent().putExtra("OTHER", "true")).create().startCommand(0, 1);
        assertNull(runNotificationService());
        Robolectric.buildService(JIServiceNotification.class, new Intent()).create().startCommand(0, 1);
        assertTrue(runNotificationService() != null);

        manager.cancelAll();
        // With showNotification false, an update request is expected to leave no notification.
        AppUtils.savePref(app, "showNotification", "false");
        broadcast("UPDATE_NOTIFICATION");
        assertNull(runNotificationService());
    }
}
