/*
 * Drives ScanResultFragment with three installed user apps, one of them on the running-task
 * whitelist, and collects its answers from the default event bus as BoolHolder values. setUp
 * installs the apps, grants usage access and enables this app's accessibility service, so a
 * confirm goes straight through; one test removes usage access to reach the permission dialog
 * instead. Stopping is checked by starting the service with the intent the fragment produced and
 * reading which package the shadow ActivityManager saw killed.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.cleaner.FileAccessbilityService;
import com.pririvo.cleaner.base.PermissionBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.cpu.InstalledAppLister;
import app.event.BoolHolder;
import app.net.RunningTaskWhitelist;
import model.CleanTaskItem;

/**
 * The running-apps checklist of boost: whitelist marks, confirm through CleanTaskManager to the
 * accessibility service that stops the checked apps, and the permission it needs first.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BoolHolder values in arrival order; each confirm test expects exactly one.
     */
    private final List<Boolean> cleanAnswers = new ArrayList<>();

    @Before
    public void setUp() {
        install("com.example.maps", "Maps");
        install("com.example.chat", "Chat");
        install("com.google.android.inputmethod.latin", "Keyboard");
        grantUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Entries take the form package/class; this one names this app's FileAccessbilityService.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + FileAccessbilityService.class.getName());
        // Registered on the default bus so onEvent collects the fragment's answer; tearDown must
        // unregister, or the bus keeps this instance past the test.
        EventBus.getDefault().register(this);
        // The app's start has started its toolbar service already.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void whitelistedAppIsListedLastAndLeftUnchecked() throws Exception {
        List<CleanTaskItem> tasks = userAppsMarked();
        // setData reorders and checks the passed list in place, which is why the test reads tasks
        // afterwards.
        new ScanResultFragment().setData(tasks, 3);
        CleanTaskItem last = tasks.get(tasks.size() - 1);
        // The whitelisted keyboard moves to the end and stays unchecked but marked, while the
        // first app starts checked.
        assertEquals("com.google.android.inputmethod.latin", last.getPackageName());
        assertFalse(last.isChecked());
        assertTrue(last.isMarked());
        assertTrue(tasks.get(0).isChecked());
    }

    @Test
    public void confirmStopsOnlyTheCheckedApps() throws Exception {
        ScanResultFragment fragment = show();
        uncheck(fragment, "Maps");
        // Unchecking Maps leaves Chat as the only checked app, because the keyboard is
        // whitelisted.
        fragment.getView().findViewById(R.id.btn_extend_battery_life).performClick();
        idle();
        // Exactly one true answer reached the bus.
        assertEquals(List.of(true), cleanAnswers);

        Intent started = shadowOf(app).getNextStartedService();
        // Starting the service with the fragment's intent makes it do the stopping inside the
        // test.
        Robolectric.buildService(FileAccessbilityService.class, started).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow reports the package last passed to killBackgroundProcesses.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void withoutUsageAccessItAsksAndReportsARefusal() throws Exception {
        // Usage access is refused, while accessibility stays enabled from setUp.
        grantUsageAccess(AppOpsManager.MODE_IGNORED);
        ScanResultFragment fragment = show();
        fragment.getView().findViewById(R.id.btn_extend_battery_life).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissing the permission dialog counts as a refusal.
        dialog.dismiss();
        idle();
        assertEquals(List.of(false), cleanAnswers);
        // No service intent was sent, so nothing is stopped.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Subscribe
    public void onEvent(BoolHolder holder) {
        cleanAnswers.add(holder.value);
    }

    /**
     * Hosts the fragment in PermissionBaseActivity. Data is set before commitNow attaches it, and
     * idling lets the list lay out its rows, which uncheck relies on.
     */
    private ScanResultFragment show() throws Exception {
        PermissionBaseActivity activity = Robolectric.buildActivity(PermissionBaseActivity.class).setup().get();
        ScanResultFragment fragment = ScanResultFragment.newInstance(3, "result");
        fragment.setData(userAppsMarked(), 3);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The user apps with the whitelist marked, as the boost screen's scan gives them. */
    private List<CleanTaskItem> userAppsMarked() throws Exception {
        // The nested loop marks each app whose package matches a whitelist entry; apps off the
        // whitelist are left as listed.
        List<CleanTaskItem> tasks = InstalledAppLister.getUserApps(app);
        for (CleanTaskItem white : RunningTaskWhitelist.getWhitelistTasks(app)) {
            for (CleanTaskItem task : tasks) {
                if (white.getPackageName().equals(task.getPackageName())) {
                    task.setInWhitelist(true);
                }
            }
        }
        return tasks;
    }

    private void uncheck(ScanResultFragment fragment, String label) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rv_apps);
        // Only rows already laid out in the RecyclerView are searched; the first row with the
        // label has its checkbox clicked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // contentEquals compares against the CharSequence returned by getText.
            if (label.contentEquals(((TextView) row.findViewById(R.id.tv_item_app_name)).getText())) {
                row.findViewById(R.id.checkbox_item_app_scan_result).performClick();
                return;
            }
        }
        // No laid-out row carried the label.
        throw new AssertionError("no row for " + label);
    }

    /** Installs a user app (no system flags) of that package and label; shared with HiboardUnifiedActivityTest. */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is the app name the rows display, which uncheck matches against.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void grantUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats app-op for this app's uid and package; MODE_ALLOWED grants it and
        // MODE_IGNORED refuses it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void idle() {
        // Runs everything queued on the main looper, where posted UI work waits until idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
