/*
 * Checks the permission helpers of SettingsUtils by writing the secure accessibility services
 * setting and the usage-stats app-op directly.
 */
package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accessibilityNeedsOneOfThisAppsServices() {
        String mine = app.getPackageName() + "/com.pririvo.cleaner.FileAccessbilityService";
        // This package only starts with this app's name and must not count, so the match covers
        // the whole package.
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "x/a.Svc");
        assertFalse(SettingsUtils.isAccessibilityGranted(app));
        // The setting is a colon-separated list; this app's service in second place still counts.
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/b.Svc:" + mine);
        assertTrue(SettingsUtils.hasAccessibilityAccess(app));
    }

    @Test
    public void allPermissionsNeedUsageAccessToo() {
        // Any service under this app's package satisfies accessibility here, so the app-op alone
        // decides the results below.
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/a.Svc");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // With usage access ignored, the combined check fails even though accessibility is
        // granted.
        assertFalse(SettingsUtils.hasAllPermissions(app));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(SettingsUtils.hasUsageStatsAccess(app));
        // With both held, the combined check passes.
        assertTrue(SettingsUtils.hasAllPermissions(app));
    }
}
