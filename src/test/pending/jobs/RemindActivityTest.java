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
 * The floating reminder as TimeTickerService opens it on Android 9 and lower. It reaches the build
 * with AppInitializer and NotifySplashActivity; until then it is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    @Test
    public void boostReminderButtonOpensBoostThroughSplash() {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName("com.pririvo.mvp.ui.activity.RemindActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        assumeTrue("RemindActivity is not in the build yet", cls != null);
        Application app = RuntimeEnvironment.getApplication();
        Activity reminder = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("reminder_type", 1)).setup().get();

        reminder.findViewById(R.id.reminder_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pririvo.mvp.ui.activity.NotifySplashActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals("phone_boost", started.getStringExtra("FROM"));
        assertTrue(reminder.isFinishing());
    }
}
