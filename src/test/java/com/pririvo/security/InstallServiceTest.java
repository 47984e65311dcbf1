/*
 * Checks that starting InstallService with a newly installed app's PackageInfo posts one
 * notification. Tapping that notification opens NotifySplashActivity with the app's package info
 * and the type extra 5. SecurityApps registers the app with Robolectric's package manager first,
 * and the service is driven through create and a single start command.
 */
package com.pririvo.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pririvo.install.service.InstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest {

    @Test
    public void newAppNotificationOpensTheAnalysisThroughTheSplash() {
        PackageInfo info = SecurityApps.install("com.example.notes", "Notes");
        Context context = SecurityApps.context();
        // as AppInitializer's package-added callback builds it
        Intent start = new Intent(context, InstallService.class).putExtra("install_pkg_info", info);

        // create runs before startCommand, in the order the system uses; flags 0 and start id 1
        // make this the service's first plain start.
        Robolectric.buildService(InstallService.class, start).create().startCommand(0, 1);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent reads back the Intent the PendingIntent was built from, so its target and
        // extras can be checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.pririvo.mvp.ui.activity.NotifySplashActivity", tap.getComponent().getClassName());
        assertEquals(5, tap.getIntExtra("type", 0));
        assertEquals("com.example.notes", ((PackageInfo) tap.getParcelableExtra("install_pkg_info")).packageName);
    }
}
