/*
 * Opens RemindActivity with reminder type 1 and taps its button. The test expects a hand-off to
 * NotifySplashActivity with type 1 and FROM "phone_boost", and expects the reminder to finish
 * itself. The ActivityController is kept so the window can be walked through pause, stop and
 * destroy afterwards.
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
import org.robolectric.android.controller.ActivityController;

/**
 * The floating reminder as TimeTickerService opens it on Android 9 and lower.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    @Test
    public void boostReminderButtonOpensBoostThroughSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The type goes in under "reminder_type" but must come back under "type" in the started
        // intent.
        ActivityController<RemindActivity> window = Robolectric.buildActivity(RemindActivity.class,
                new Intent(app, RemindActivity.class).putExtra("reminder_type", 1)).setup();
        Activity reminder = window.get();

        reminder.findViewById(R.id.reminder_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals("phone_boost", started.getStringExtra("FROM"));
        // isFinishing only shows that finish() was called; the window stays until the lifecycle
        // calls below run.
        assertTrue(reminder.isFinishing());
        // The finished window goes away, and the app's reminders may show again.
        window.pause().stop().destroy();
    }
}
