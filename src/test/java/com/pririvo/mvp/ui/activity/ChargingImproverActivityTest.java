/*
 * Sets a sticky battery broadcast at level 40 of scale 100, opens NotifySplashActivity with type
 * 4, and lets its delay run. The test then builds the target activity from the intent the splash
 * starts. That screen must show 40% and, when improve is tapped, turn auto mode on and finish.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.net.BatteryUtil;

/**
 * The charging reminder's setting button opens NotifySplashActivity with type 4, which opens the
 * charging improver: it shows the level, and its improve button turns auto mode on and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingImproverActivityTest {

    @Test
    public void improveTurnsAutoModeOnAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Level 40 over scale 100 is 40 percent. Being sticky, the broadcast is returned to any
        // later registration for battery changes.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildActivity(NotifySplashActivity.class,
                new Intent(app, NotifySplashActivity.class).putExtra("type", 4)).setup();
        // Idling exactly splashDelay runs the splash's delayed forward to the improver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingImproverActivity.class.getName(), target.getComponent().getClassName());

        // Built from the splash's intent, so any extras it added reach the screen.
        Activity screen = Robolectric.buildActivity(ChargingImproverActivity.class, target).setup().get();
        assertEquals("40%", ((TextView) screen.findViewById(R.id.charging_level)).getText().toString());
        screen.findViewById(R.id.charging_improve).performClick();

        // Read back through BatteryUtil, the same class whose auto mode the button is expected to
        // set.
        assertTrue(BatteryUtil.isAutoMode(app));
        assertTrue(screen.isFinishing());
    }
}
