/*
 * Drives AnalysisPresenter directly with a recording view. Each callback adds a label to the calls
 * list, so a test can check both which checks reported and in what order. The analyse helper
 * grants file access, starts the analysis and pumps the main looper until a "finished" entry
 * appears. The tests then read the presenter's analysis bean. JUnit builds a new test instance for
 * each test, so calls starts empty every time.
 */
package com.pririvo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.pririvo.install.bean.AnalysisAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import analyzer.AnalysisPresenter;
import analyzer.AnalysisView;

@RunWith(RobolectricTestRunner.class)
public class AnalysisPresenterTest {

    /**
     * Shared by the view's callbacks and by the analyse polling loop, which stops once either
     * "finished" label appears.
     */
    private final List<String> calls = new ArrayList<>();

    private final AnalysisView view = new AnalysisView() {
        @Override
        public void onAnalysisFinished(boolean passed) {
            calls.add("finished " + passed);
        }

        @Override
        public void onFirstCheckDone() {
            calls.add("permissions");
        }

        @Override
        public void onThirdCheckDone() {
            calls.add("cache");
        }

        @Override
        public void onFourthCheckDone() {
            calls.add("folder");
        }
    };

    private AnalysisPresenter analyse(PackageInfo info) throws Exception {
        SecurityApps.grantAllFilesAccess();
        AnalysisPresenter presenter = new AnalysisPresenter(view, SecurityApps.context(), info);
        presenter.startAnalysis();
        // Polls up to 200 times with 10 ms of real sleep each, about 2 seconds in total. It does
        // not fail on timeout, so a missing callback shows up as a failed assertion in the test.
        for (int i = 0; i < 200 && !calls.contains("finished true") && !calls.contains("finished false"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return presenter;
    }

    @Test
    public void splitsPermissionsAndFailsAnSmsFraudApp() throws Exception {
        SecurityApps.definePermission(Manifest.permission.SEND_SMS, PermissionInfo.PROTECTION_DANGEROUS);
        SecurityApps.definePermission(Manifest.permission.RECEIVE_SMS, PermissionInfo.PROTECTION_DANGEROUS);
        // INTERNET is defined as normal and RECEIVE_BOOT_COMPLETED is left undefined. The test
        // expects both to be counted as normal, which gives two normal and two sensitive
        // permissions.
        SecurityApps.definePermission(Manifest.permission.INTERNET, PermissionInfo.PROTECTION_NORMAL);
        // the installer's broadcast may lack permissions: the presenter reads them itself
        PackageInfo installed = SecurityApps.install("com.example.sms", "Sms Tool", Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.INTERNET,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        // This PackageInfo carries only the package name, so the app name, the permission counts
        // and the version name "1.2" must come from the presenter's own lookup of the installed
        // package.
        PackageInfo broadcast = new PackageInfo();
        broadcast.packageName = installed.packageName;

        AnalysisPresenter presenter = analyse(broadcast);

        // The exact list shows the checks report in this order and that the SMS app fails.
        assertEquals(Arrays.asList("permissions", "cache", "folder", "finished false"), calls);
        AnalysisAppBean bean = presenter.getAnalysisBean();
        assertEquals("Sms Tool", bean.getAppInfo().getAppName());
        assertEquals(2, bean.getAppInfo().getNormalCount());
        assertEquals(2, bean.getAppInfo().getSensitivePermissions().size());
        assertEquals("1.2", bean.getVersionName());
    }

    @Test
    public void passesAPlainAppAndAppliesTheVerdict() throws Exception {
        PackageInfo info = SecurityApps.install("com.example.notes", "Notes", Manifest.permission.INTERNET);

        AnalysisPresenter presenter = analyse(info);

        assertTrue(calls.contains("finished true"));
        assertEquals(Collections.emptyList(), presenter.getAnalysisBean().getAppInfo().getSensitivePermissions());
        // The test expects applyResult(false) to mark the bean as not safe, whatever the analysis
        // verdict was.
        presenter.applyResult(false);
        assertFalse(presenter.getAnalysisBean().isSafe());
    }
}
