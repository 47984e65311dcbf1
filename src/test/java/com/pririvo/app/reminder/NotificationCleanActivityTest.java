/*
 * A charging broadcast makes the app post reminder 101. The test then takes the last intent saved
 * in that reminder's content PendingIntent and starts NotificationCleanActivity from it. During
 * setup the screen must cancel reminder 101 and begin finishing.
 */
package com.pririvo.app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on the charging reminder opens this screen on top: it removes the reminder and closes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanActivityTest {

    @Test
    public void tappingTheReminderRemovesItAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a later registration for battery changes still receives this charging status.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Runs the queued main-looper work, so the reminder is posted before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(101);

        Intent[] stack = shadowOf(reminder.contentIntent).getSavedIntents();
        // A PendingIntent over several intents saves them as a back stack, and the last one is the
        // activity that ends up on top.
        Intent top = stack[stack.length - 1];
        assertEquals(NotificationCleanActivity.class.getName(), top.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NotificationCleanActivity.class, top).setup().get();

        // Setup runs onCreate through onResume, so the cancel and the finish must both happen
        // inside those callbacks.
        assertNull(shadowOf(manager).getNotification(101));
        assertTrue(screen.isFinishing());
    }
}
