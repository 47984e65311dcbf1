/*
 * Drives PermissionActivity with usage access denied through the app-ops shadow and checks its
 * permission rows. The first test grants storage and checks that only the storage row shows its
 * granted mark. It then checks that tapping the usage row asks for the usage-access settings page
 * for a result. The second test confirms the accessibility prompt and lists a service of this
 * package as enabled. It then lets the looper run so the screen closes the settings page it
 * opened. ClosingPermissionActivity records those closes instead of passing them on.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void showsEachGrantAndARowRequestsItsPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED makes usage access read as not granted for this app, so the usage row stays
        // in its request state.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("from", "mine")).setup().get();

        // A granted permission shows its state mark and hides its request button. Usage, not
        // granted, keeps its mark hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_storeage_grant_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_storeage_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_usage_grant_state).getVisibility());

        activity.findViewById(R.id.permission_usage_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        // The request code for the usage settings page must be 1003 exactly; the accessibility
        // test instead reuses whatever code it got.
        assertEquals(1003, request.requestCode);
    }

    @Test
    public void accessibilityPageClosesOnceAccessibilityIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ClosingPermissionActivity activity = Robolectric.buildActivity(ClosingPermissionActivity.class,
                new Intent(app, ClosingPermissionActivity.class)).setup().get();

        activity.findViewById(R.id.permission_accessect_tv).performClick();
        // The accessibility row first shows a confirm dialog, and the settings page is requested
        // after its OK button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, request.intent.getAction());

        // Lists a service of this package among the enabled accessibility services; the 500 ms
        // idle gives the screen time to notice the change.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.Service");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A singleton list proves the page was closed once, with the same request code it was
        // opened with.
        assertEquals(Collections.singletonList(request.requestCode), activity.closedPages);
    }

    /** Notes the settings pages the screen closes. */
    public static class ClosingPermissionActivity extends PermissionActivity {
        /**
         * Filled by finishActivity on the main thread and read by the test after idling.
         */
        final List<Integer> closedPages = new ArrayList<>();

        @Override
        public void finishActivity(int requestCode) {
            // Super is not called, so nothing is really finished; only the request code matters
            // here.
            closedPages.add(requestCode);
        }
    }
}
