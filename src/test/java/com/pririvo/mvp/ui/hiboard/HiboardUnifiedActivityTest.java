/*
 * Drives HiboardUnifiedActivity through its scan list and finish flow for boost, cooler and saver.
 * setUp installs two apps and counts one boost scan as done. It also grants usage access and lists
 * FileAccessbilityService as enabled, so the clean can go ahead; one test revokes usage access
 * again. launch builds the activity from the given extras. waitForFragment polls until the
 * container holds a fragment of the wanted type with a view. nextServiceBesidesToolbar skips
 * NotificationUiService starts. One test listens on the default EventBus for the IntHolder sent
 * back to home.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.cleaner.FileAccessbilityService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.base.ScanResultFragment;
import app.base.ScanResultFragmentTest;
import app.event.IntHolder;
import app.prefs.PreferenceUtils;
import app.result.FinishPageFragment;

/**
 * Boost, saver and cooler as the home tab and the finish page open them, on user apps installed
 * through the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class HiboardUnifiedActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onEvent from an EventBus delivery; stays null until the home result arrives.
     */
    private Integer homeResult;

    @Before
    public void setUp() {
        ScanResultFragmentTest.install("com.example.maps", "Maps");
        ScanResultFragmentTest.install("com.example.chat", "Chat");
        // A feature used before shows the checklist instead of the silent first clean.
        PreferenceUtils.incrementBoostScanCount(app);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With FileAccessbilityService listed as enabled, the boost test expects the stopping of
        // apps to go through that service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + FileAccessbilityService.class.getName());
    }

    @Test
    public void boostStopsTheCheckedAppsAndShowsTheFinishPage() {
        HiboardUnifiedActivity activity = launch("phone_boost", "result");
        ScanResultFragment list = waitForFragment(activity, ScanResultFragment.class);
        // Only Chat stays checked, so it is the one package the stop is expected to reach.
        uncheck(list, "Maps");
        list.getView().findViewById(R.id.btn_extend_battery_life).performClick();

        FinishPageFragment finish = waitForFragment(activity, FinishPageFragment.class);
        TextView title = finish.getView().findViewById(R.id.tv_titlebar);
        assertEquals(app.getString(R.string.custom_screen_boost), title.getText().toString());

        // Toolbar updates from NotificationUiService can come before the cleaning service in the
        // started list.
        Intent started = nextServiceBesidesToolbar();
        assertEquals(FileAccessbilityService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test creates the service and
        // delivers the start intent to perform the stop.
        Robolectric.buildService(FileAccessbilityService.class, started).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the last package given to killBackgroundProcesses, and that must be
        // Chat's.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void fromHomeTheResultGoesBackToTheHomeTab() {
        // Registers this instance so onEvent receives the IntHolder the screen posts for home.
        EventBus.getDefault().register(this);
        try {
            HiboardUnifiedActivity activity = launch("cpu_cooler", "home");
            ScanResultFragment list = waitForFragment(activity, ScanResultFragment.class);
            list.getView().findViewById(R.id.btn_extend_battery_life).performClick();
            // With an interstitial ready the page closes as the ad opens, and the result follows.
            waitFor(() -> homeResult != null);
            assertTrue(activity.isFinishing());
            // 4 is the value the test expects the cooler, launched from home, to carry back.
            assertEquals(Integer.valueOf(4), homeResult);
        } finally {
            // Unregistered in finally, so a failed assertion does not leave this instance on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void saverReachesItsOwnFinishType() {
        HiboardUnifiedActivity activity = launch("battery_saver", "result");
        ScanResultFragment list = waitForFragment(activity, ScanResultFragment.class);
        list.getView().findViewById(R.id.btn_extend_battery_life).performClick();
        FinishPageFragment finish = waitForFragment(activity, FinishPageFragment.class);
        TextView title = finish.getView().findViewById(R.id.tv_titlebar);
        assertEquals(app.getString(R.string.battery_saver_txt), title.getText().toString());
    }

    @Test
    public void missingUsageAccessAsksForItInsteadOfCleaning() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        HiboardUnifiedActivity activity = launch("phone_boost", "result");
        ScanResultFragment list = waitForFragment(activity, ScanResultFragment.class);
        list.getView().findViewById(R.id.btn_extend_battery_life).performClick();
        // One second of looper time lets the permission dialog appear after the click.
        idle(Duration.ofSeconds(1));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // Twenty seconds after dismissing, the screen must still be on the scan list and no
        // cleaning service may have started.
        idle(Duration.ofSeconds(20));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof ScanResultFragment);
        assertEquals(null, nextServiceBesidesToolbar());
    }

    /** The next started service, past the toolbar updates the screen sends on its way. */
    private Intent nextServiceBesidesToolbar() {
        Intent next;
        // Pops started services newest first and drops NotificationUiService ones; null means no
        // other service was started.
        do {
            next = shadowOf(app).getNextStartedService();
        } while (next != null && NotificationUiService.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Subscribe
    public void onEvent(IntHolder holder) {
        homeResult = holder.getValue();
    }

    private HiboardUnifiedActivity launch(String type, String from) {
        // Puts the feature type under FROM and the caller under come_from, along with needscan and
        // the current time under come_start_time, then runs the activity through setup.
        Intent intent = new Intent(app, HiboardUnifiedActivity.class);
        intent.putExtra("needscan", true);
        intent.putExtra("FROM", type);
        intent.putExtra("come_from", from);
        intent.putExtra("come_start_time", System.currentTimeMillis());
        ActivityController<HiboardUnifiedActivity> controller =
                Robolectric.buildActivity(HiboardUnifiedActivity.class, intent).setup();
        return controller.get();
    }

    private void uncheck(ScanResultFragment list, String label) {
        // Only rows the RecyclerView has laid out are searched, so the label must be on screen; a
        // label with no row fails the test.
        RecyclerView rv = list.getView().findViewById(R.id.rv_apps);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_item_app_name);
            if (label.contentEquals(name.getText())) {
                row.findViewById(R.id.checkbox_item_app_scan_result).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + label);
    }

    private <T extends Fragment> T waitForFragment(HiboardUnifiedActivity activity, Class<T> type) {
        // Requires the view as well as the fragment, because callers go straight to getView().
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container))
                && activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getView() != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertNotNull(fragment);
        return type.cast(fragment);
    }

    /** The scan and the Lottie files load on worker threads; the rest runs on the main looper. */
    private void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 20 ms real sleep and 500 ms looper time; the final assert reports a
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(Duration.ofMillis(500));
        }
        assertTrue(condition.getAsBoolean());
    }

    private void idle(Duration duration) {
        // Advances the paused main looper by the given time, running each task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
