package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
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
 * The uninstall popup as UnInstallService opens it on Android 9 and lower. It reaches the build
 * with AppInitializer and NotifySplashActivity; until then it is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUninstallActivityTest {

    @Test
    public void cleanButtonOpensCleanerForRemovedPackage() {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName("com.pririvo.mvp.ui.activity.AppUninstallActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        assumeTrue("AppUninstallActivity is not in the build yet", cls != null);
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(app, cls).putExtra("remove_pkg", "com.example.gone").putExtra("reminder_type", 8);
        Activity popup = Robolectric.buildActivity(cls, opened).setup().get();

        popup.findViewById(R.id.tv_uninstall_rightaction).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pririvo.mvp.ui.activity.NotifySplashActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("type", -1));
        assertEquals("com.example.gone", started.getStringExtra("remove_pkg"));
        assertTrue(popup.isFinishing());
    }
}
