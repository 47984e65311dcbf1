/*
 * Runs the boost and battery result pages against one fake app, Chat. Chat is installed in the
 * package manager shadow and listed as the only running process. Each test sets the memory or
 * battery state first, builds the page, then polls with waitFor until the result text appears. The
 * ActivityManager shadow records the package last passed to killBackgroundProcesses, and the tests
 * read it to see whether Chat was stopped.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The boost and battery result pages on a running user app, with the memory and battery state
 * that plain Robolectric leaves unset given by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class HiboardResultPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from setUp so every test reads and configures the same ActivityManager shadow.
     */
    private ActivityManager am;

    @Before
    public void setUp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.chat";
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The process name and its single package name both match the installed package, and 4321
        // is the pid argument.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo("com.example.chat", 4321, new String[]{"com.example.chat"});
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void boostStopsTheRunningAppAndShowsTheFreedMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB free, so memory is in use and the page has something to boost.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        HiboardBoostResultActivity page = Robolectric.buildActivity(HiboardBoostResultActivity.class).setup().get();
        TextView result = page.findViewById(R.id.text_hiboard_result_boost_result);
        waitFor(() -> result.getText().toString().contains(page.getString(R.string.hiboard_boost_freed)));
        // The memory figures set above stay fixed while the page runs, and the freed amount shown
        // is 0Mb.
        assertTrue(result.getText().toString().startsWith("0Mb"));
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void saverShowsTheMinutesGained() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sent as a sticky broadcast so the page can still read level 50 of scale 100 even though
        // it registers after the broadcast.
        app.sendStickyBroadcast(battery);
        HiboardBatteryResultActivity page = Robolectric.buildActivity(HiboardBatteryResultActivity.class).setup().get();
        TextView result = page.findViewById(R.id.text_hiboard_result_battery_result);
        waitFor(() -> result.getText().length() > 0);
        // Half a ten-hour charge is 300 minutes; one stopped app gives back 2 % of them.
        assertEquals("6 mins\n" + page.getString(R.string.hiboard_battery_result), result.getText().toString());
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void fullMemoryNeedsNoBoost() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        // Free memory equals total memory, so there is nothing to boost.
        memory.availMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        HiboardBoostResultActivity page = Robolectric.buildActivity(HiboardBoostResultActivity.class).setup().get();
        TextView result = page.findViewById(R.id.text_hiboard_result_boost_result);
        waitFor(() -> result.getText().length() > 0);
        assertEquals(page.getString(R.string.hiboard_boost_optimal), result.getText().toString());
        // Null means no package reached killBackgroundProcesses.
        assertEquals(null, shadowOf(am).getBackgroundPackage());
    }

    /** The library works on a worker thread and answers on the main looper. */
    private void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 20 ms real sleep and 500 ms looper time; the final assert reports a
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(condition.getAsBoolean());
    }
}
