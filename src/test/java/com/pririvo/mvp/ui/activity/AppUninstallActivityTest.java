/*
 * Builds the popup with a removed package and reminder type 8, taps its right-hand action, and
 * expects NotifySplashActivity to start with type 2 and the same package while the popup finishes.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The uninstall popup as UnInstallService opens it on Android 9 and lower.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUninstallActivityTest {

    @Test
    public void cleanButtonOpensCleanerForRemovedPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // The two extras the popup is opened with: the removed package name and reminder type 8.
        Intent opened = new Intent(app, AppUninstallActivity.class).putExtra("remove_pkg", "com.example.gone").putExtra("reminder_type", 8);
        Activity popup = Robolectric.buildActivity(AppUninstallActivity.class, opened).setup().get();

        popup.findViewById(R.id.tv_uninstall_rightaction).performClick();
        // Activity starts from any context go into one shared queue, so the app's shadow sees the
        // start the popup made.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), started.getComponent().getClassName());
        // The action maps to splash type 2, not to the popup's own reminder_type 8, and the
        // package is passed along unchanged.
        assertEquals(2, started.getIntExtra("type", -1));
        assertEquals("com.example.gone", started.getStringExtra("remove_pkg"));
        assertTrue(popup.isFinishing());
    }
}
