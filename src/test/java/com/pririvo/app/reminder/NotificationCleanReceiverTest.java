/*
 * Posts the same notification under ids 101 and 9528, sends the close broadcast with notifyID 101,
 * and checks that only 101 is gone.
 */
package com.pririvo.app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A reminder's close button: the broadcast carries the reminder's id and removes only that one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanReceiverTest {

    @Test
    public void closeButtonRemovesOnlyItsReminder() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later a notification needs an existing channel, and this id matches the
        // one the builder names.
        manager.createNotificationChannel(new NotificationChannel("10213", "Reminder", NotificationManager.IMPORTANCE_HIGH));
        Notification posted = new Notification.Builder(app, "10213").setSmallIcon(android.R.drawable.stat_notify_more).build();
        manager.notify(101, posted);
        // The second id must survive the close.
        manager.notify(9528, posted);

        app.sendBroadcast(new Intent(app, NotificationCleanReceiver.class).putExtra("notifyID", 101));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(manager).getNotification(101));
        // One notification left means 9528 stayed, so the receiver cancels by id rather than
        // clearing all.
        assertEquals(1, shadowOf(manager).size());
    }
}
