/*
 * Runs the install-analysis flow through its screens. An app that asks for two dangerous SMS
 * permissions is installed, the analysis screen is opened with that package's info, and the user
 * confirms. After the checks run, the next screen started is the result screen, which should show
 * the app's name, two normal permissions, two sensitive permissions and an uninstall button for a
 * risky app.
 */
package com.pririvo.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amber.lib.config.GlobalConfig;
import com.pririvo.R;
import com.pririvo.install.analysis.AnalysisActivity;
import com.pririvo.install.analysis.AnalysisResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnalysisFlowTest {

    @Test
    public void installedAppIsAnalysedAndItsResultShowsPermissionCountsAndVerdict() throws Exception {
        // GlobalConfig is initialised with the application before any screen is built.
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // All-files access is granted before analysis, since the flow includes file and folder
        // checks.
        SecurityApps.grantAllFilesAccess();
        SecurityApps.definePermission(Manifest.permission.SEND_SMS, PermissionInfo.PROTECTION_DANGEROUS);
        SecurityApps.definePermission(Manifest.permission.RECEIVE_SMS, PermissionInfo.PROTECTION_DANGEROUS);
        // RECEIVE_BOOT_COMPLETED and INTERNET are not defined as dangerous here, and the test
        // expects them to be counted as normal permissions.
        PackageInfo info = SecurityApps.install("com.example.sms", "Sms Tool", Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.INTERNET);
        // NotifySplashActivity type 5 passes the notification's extras on
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class)
                .putExtra("type", 5).putExtra("install_pkg_info", info);
        Activity analysis = Robolectric.buildActivity(AnalysisActivity.class, open).setup().get();

        analysis.findViewById(R.id.confirm).performClick();
        // the checks run on worker threads: give them real time within each second of the screen's
        for (int t = 0; t < 10000; t += 100) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The result screen is started through the application, so its intent is read from the
        // application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnalysisResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(AnalysisResultActivity.class, next).setup().get();
        assertEquals("Sms Tool", ((TextView) result.findViewById(R.id.app_title)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.normal_count)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.sensitive_count)).getText().toString());
        // judged risky: uninstall offered
        assertEquals(View.VISIBLE, result.findViewById(R.id.uninstall).getVisibility());
    }
}
