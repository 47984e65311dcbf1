/*
 * Runs PermissionHelper's storage request against a real activity and records each callback as a
 * string in call order, so a test can compare the whole sequence. askAndAnswer issues the request
 * and lets it reach the system prompt. It then sets the shadow grant state to match the answer and
 * feeds that answer back through onRequestPermissionsResult. Three paths are covered: granted,
 * denied with the settings dialog declined, and already granted with no prompt.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import core.PermissionCallback;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Filled by the callback below in call order; each test compares it whole or by its last
     * entries.
     */
    private final List<String> events = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(int rationaleCount, @NonNull List<String> granted, boolean allGranted) {
            // List toString gives the bracketed, comma-separated form the assertions spell out.
            events.add("granted " + granted + " " + allGranted);
        }

        @Override
        public void onDenied(int rationaleCount, @NonNull List<String> denied, @NonNull List<String> permanentDenied) {
            events.add("denied " + denied + " " + permanentDenied);
        }

        @Override
        public void onComplete(int result) {
            events.add("complete " + result);
        }
    };

    /** Asks as the screens do and answers the system prompt; returns the activity. */
    private PermissionBaseActivity askAndAnswer(int answer) {
        PermissionBaseActivity activity = Robolectric.setupActivity(PermissionBaseActivity.class);
        // Precondition: the test starts without storage permission, otherwise no prompt would be
        // asked for.
        assertFalse(PermissionHelper.hasStoragePermission(activity));

        // A framework string resource and null fill the two middle arguments; only the callback is
        // observed.
        PermissionHelper.requestStoragePermission(activity, android.R.string.ok, null, callback);
        // Idling runs any posted work, so the prompt has been requested before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked together, READ first.
        assertEquals(List.of(READ, WRITE), List.of(prompt.requestedPermissions));
        // The shadow grant state is set to match the answer, so later checks such as
        // hasStoragePermission in the granted test agree with the result delivered.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ, WRITE);
        }
        // Replays the system's answer with the prompt's own request code and permissions; both
        // entries carry the same result.
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{answer, answer});
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedPromptReachesOnGranted() {
        PermissionBaseActivity activity = askAndAnswer(PackageManager.PERMISSION_GRANTED);

        // A grant yields one onGranted with both permissions and allGranted true, then onComplete
        // with 1.
        assertEquals(List.of("granted [" + READ + ", " + WRITE + "] true", "complete 1"), events);
        assertTrue(PermissionHelper.hasStoragePermission(activity));
    }

    @Test
    public void deniedPromptReachesOnDeniedAndOffersSettings() {
        askAndAnswer(PackageManager.PERMISSION_DENIED);

        // The system will not ask again, so both count as permanently denied and the settings
        // dialog is offered; declining it ends the request.
        assertEquals(List.of("denied [] [" + READ + ", " + WRITE + "]"), events);
        // The app's start configures the permission library with its own settings dialog.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof PermissionRationaleDialog);
        assertTrue(settings.isShowing());
        // Pressing the dialog's negative button declines going to settings.
        settings.findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining ends the request with onComplete 3, right after the earlier denial entry.
        assertEquals("complete 3", events.get(events.size() - 1));
        assertEquals("denied [] [" + READ + ", " + WRITE + "]", events.get(events.size() - 2));
    }

    @Test
    public void alreadyGrantedRequestAnswersWithoutPrompt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        PermissionBaseActivity activity = Robolectric.setupActivity(PermissionBaseActivity.class);

        PermissionHelper.requestStoragePermission(activity, android.R.string.ok, null, callback);
        shadowOf(Looper.getMainLooper()).idle();

        // No prompt is requested when both permissions are already held, yet the callback sequence
        // matches the granted prompt.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("granted [" + READ + ", " + WRITE + "] true", "complete 1"), events);
    }
}
