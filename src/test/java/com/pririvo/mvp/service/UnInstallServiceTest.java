/*
 * Starts UnInstallService with the extras the uninstall path uses and reads notification 100. With
 * default settings the notification must appear on channel 20214. With uninstall_switch set false
 * in file_master_preferences, nothing may be posted.
 */
package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After a package is removed AppInitializer starts UnInstallService with IS_UNINSTALL_ACTION and
 * remove_pkg.
 */
@RunWith(RobolectricTestRunner.class)
public class UnInstallServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification removed(String pkg) {
        Intent intent = new Intent(app, UnInstallService.class).putExtra("IS_UNINSTALL_ACTION", true).putExtra("remove_pkg", pkg);
        // Runs onCreate and then onStartCommand with flags 0 and startId 1, on the test thread,
        // before the lookup.
        Robolectric.buildService(UnInstallService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing was posted under id 100.
        return shadowOf(manager).getNotification(100);
    }

    @Test
    public void removedPackagePostsUninstallNotification() {
        Notification notification = removed("com.example.gone");
        assertNotNull(notification);
        assertEquals("20214", notification.getChannelId());
    }

    @Test
    public void uninstallSwitchOffPostsNothing() {
        // apply updates the in-memory preferences at once, so the service reads false even though
        // the disk write is asynchronous.
        app.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("uninstall_switch", false).apply();
        assertNull(removed("com.example.gone"));
    }
}
