/*
 * Runs the antivirus flow from the pre-scan screen into the cloud scan with two installed apps, a
 * plain one and one that asks for SMS and boot permissions. scanAllApps opens the pre-scan screen,
 * advances its clock, checks that both apps are listed, taps through to the scan screen and
 * advances that screen's clock too. It can also clear the scan screen's static package list first,
 * to stand for a process restart. The tests check the risky app's row and its uninstall intent,
 * the restart case, which interstitial-closed event starts the scan, and that a whitelisted
 * package leaves no result.
 */
package com.pririvo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.config.GlobalConfig;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanNewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import app.event.StringHolder;

@RunWith(RobolectricTestRunner.class)
public class CloudScanFlowTest {

    @Before
    public void setUp() {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SecurityApps.install("com.example.notes", "Notes", Manifest.permission.INTERNET);
        SecurityApps.install("com.example.sms", "Sms Tool", Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    /** Runs the screens' clock; the scan works on a thread, so real time passes as well. */
    private static void run(long millis) throws InterruptedException {
        // Each round sleeps 10 ms of real time and moves the main looper 100 ms forward. run(4500)
        // is therefore 45 rounds, about 0.45 s of real time, and run(30000) is 300 rounds, about 3
        // s.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The security card's way in: pre-scan, confirm, then the cloud scan it starts. */
    private static Activity scanAllApps() throws Exception {
        return scanAllApps(false);
    }

    /** With processDied, the scan screen is rebuilt as the system does after the process died. */
    private static Activity scanAllApps(boolean processDied) throws Exception {
        Class<? extends Activity> preScan = SimpleCloudScanNewActivity.class;
        // The extra "come_from" with value "result" is given to the pre-scan screen the way the
        // security card opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), preScan).putExtra("come_from", "result");
        Activity pre = Robolectric.buildActivity(preScan, open).setup().get();
        run(4500);
        assertEquals(View.VISIBLE, pre.findViewById(R.id.list_layout).getVisibility());
        assertEquals(2, ((RecyclerView) pre.findViewById(R.id.rv_apps)).getAdapter().getItemCount());

        // The button with this id is the one that starts the cloud scan from the pre-scan list.
        pre.findViewById(R.id.btn_extend_battery_life).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleCloudScanActivity.class.getName(), next.getComponent().getClassName());
        if (processDied) {
            // Clearing the static field through reflection drops the package list handed over in
            // memory, so the scan screen must rebuild its list from its intent or its own lookup.
            Field packages = SimpleCloudScanActivity.class.getDeclaredField("preselectedPackages");
            packages.setAccessible(true);
            packages.set(null, null);
        }
        Activity scan = Robolectric.buildActivity(SimpleCloudScanActivity.class, next)
                .setup().get();
        run(30000);
        return scan;
    }

    @Test
    public void scanListsTheRiskyAppWithUninstall() throws Exception {
        Activity scan = scanAllApps();

        View result = scan.findViewById(R.id.scan_result_layout);
        assertEquals(View.VISIBLE, result.getVisibility());
        // Checks alpha as well as visibility, so a fade-in of the result must have finished by the
        // end of the 30 seconds.
        assertEquals(1f, result.getAlpha(), 0.01);
        RecyclerView risky = scan.findViewById(R.id.app_list);
        assertEquals(1, risky.getAdapter().getItemCount());
        // The risky list is measured and laid out so that the view holder for the first row
        // exists.
        risky.measure(0, 0);
        risky.layout(0, 0, 480, 800);
        View row = risky.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sms Tool", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.uninstall).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // Uninstall asks the system to delete the package through a "package:" data URI.
        assertEquals("package:com.example.sms", delete.getDataString());
    }

    @Test
    public void scanRebuiltAfterTheProcessDiedStillFindsTheRiskyApp() throws Exception {
        Activity scan = scanAllApps(true);

        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_result_layout).getVisibility());
        assertEquals(1, ((RecyclerView) scan.findViewById(R.id.app_list)).getAdapter().getItemCount());
    }

    @Test
    public void onlyThisScreensInterstitialCloseOpensTheScan() throws Exception {
        Class<? extends Activity> preScan = SimpleCloudScanNewActivity.class;
        // This screen is built with no "come_from" extra, unlike scanAllApps.
        Activity pre = Robolectric.buildActivity(preScan).setup().get();
        run(4500);

        // An interstitial-closed event carrying another screen's string must start nothing. Only
        // the security result string opens the scan.
        EventBus.getDefault().post(new StringHolder(pre.getString(R.string.FM_Clean_Result_Interstitial_New)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EventBus.getDefault().post(new StringHolder(pre.getString(R.string.FM_Security_Result_Interstitial_New)));
        assertEquals(SimpleCloudScanActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whitelistedAppIsLeftOutOfTheScan() throws Exception {
        // commit writes the whitelist before the screens read it. The preference file and key
        // names must match the ones the scan reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("antivirus_whitelist", Context.MODE_PRIVATE)
                .edit().putStringSet("packages", Collections.singleton("com.example.sms")).commit();

        Activity scan = scanAllApps();

        // With the SMS app left out, no risky app is found: the result layout stays hidden and the
        // finish view is shown instead.
        assertEquals(View.GONE, scan.findViewById(R.id.scan_result_layout).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_finish).getVisibility());
    }
}
