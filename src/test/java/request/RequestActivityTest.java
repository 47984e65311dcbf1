/*
 * Drives the charging-reminder flow under Robolectric. A charging battery state is broadcast,
 * all-files access is denied, and a command broadcast must then start RequestActivity. Setting
 * that activity up must show a dialog with the storage rationale text, and its positive button
 * must start an activity whose data names this package.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;

/**
 * The charging reminder's file-access button asks from the application context: the permission
 * library opens its request page, which shows the app's rationale.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    @Test
    public void fileAccessButtonOpensTheRequestPageWithTheRationale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays available after it is sent, so code that registers for battery
        // changes later still reads level 40 of 100 and charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // Discards any activities started so far, so the next started activity read is the one
        // caused by the command broadcast.
        shadowOf(app).clearNextStartedActivities();
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        // the user has not allowed all-files access
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);

        // The broadcast is addressed to this package alone, and its action is built from the
        // package name.
        app.sendBroadcast(new Intent("com.amber.action." + app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("COMMAND", 3));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the very intent that was started, so it receives the same
        // extras.
        Robolectric.buildActivity(RequestActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.storage_permission_tip_des),
                ((TextView) dialog.findViewById(R.id.tv_guide_content)).getText().toString());
        // Idling the main looper after the click runs the work queued on it before the next
        // started activity is read.
        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // allowing leads to this app's page in the system settings
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
    }
}
