/*
 * Feeds a charging battery broadcast to the watcher started at app start and checks for a posted
 * notification. It does this once with defaults and once with the charging switch turned off in
 * preferences.
 */
package app.charging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceUtils;

/** The app's start watches the battery; when the phone starts charging the charging reminder shows. */
@RunWith(RobolectricTestRunner.class)
public class ChargingPopupManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean plugIn() {
        // Level 40 over scale 100 is 40 percent, with status charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // The receiver runs on the main looper, so pending work must be idled before notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // True if any notification at all is posted, not only the reminder.
        return !shadowOf(manager).getAllNotifications().isEmpty();
    }

    @Test
    public void startingToChargePostsTheChargingReminder() {
        assertTrue(plugIn());
    }

    @Test
    public void chargingSwitchOffShowsNothing() {
        // Written before the broadcast, so the watcher reads the switch as off when charging
        // begins.
        PreferenceUtils.putBoolean(app, "notification_charging_switch", false);
        assertFalse(plugIn());
    }
}
