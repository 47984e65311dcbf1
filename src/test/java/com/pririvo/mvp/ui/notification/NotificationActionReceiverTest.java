/*
 * Sends the app's package-scoped action broadcast and checks what the receiver starts. A COMMAND
 * of 1 should open the battery saver settings, and an intent with no COMMAND should start the
 * toolbar service with "update". A sticky charging broadcast is sent first, and the recorded
 * activities and services are cleared after it, so each later lookup sees only what the action
 * broadcasts caused.
 */
package com.pririvo.mvp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's action broadcast ("com.amber.action." + package): COMMAND 1 opens the battery saver
 * settings, any other refreshes the toolbar notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcasts are delivered on the main looper, so idling right after sending runs the receiver
     * before the caller checks its results.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCommandOpensBatterySaverOthersUpdateToolbar() {
        // The helper gets its context when charging starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        // The intent is limited to the app's package, so only the app's own receivers can get it.
        Intent action = new Intent("com.amber.action." + app.getPackageName()).setPackage(app.getPackageName());

        // The extra goes on a copy, so the base intent sent next still has no COMMAND.
        send(new Intent(action).putExtra("COMMAND", 1));
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        send(action);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(NotificationUiService.class.getName(), update.getComponent().getClassName());
        assertEquals("update", update.getStringExtra("COMMAND"));
    }
}
