/*
 * Drives the home screen's three tabs as a user would, and checks the intent each entry starts.
 * The setup builds the home activity with frames paused and clears the start record. tap then
 * selects a tab, finds the view on the page the pager now shows, clicks it and returns the single
 * intent that click started. The last test goes further, running the phone-boost screen twice and
 * reading the apps it lists.
 */
package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pririvo.mvp.ui.activity.AboutActivity;
import com.pririvo.mvp.ui.activity.VipActivity;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanNewActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adapter.HomePagerAdapter;
import app.base.ScanResultFragment;
import app.base.ScanResultFragmentTest;

/** The home screen's tabs: each entry opens its job with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DocumentsActivity home;

    @Before
    public void openHome() {
        // Frames are paused so endlessly animating views on the home screen move only when idle
        // advances the clock.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(app, DocumentsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        // Work that startup posts with delays runs here, before the start record is cleared.
        idle();
        // After this, getNextStartedActivity in tap sees only what the tap itself started.
        shadowOf(app).clearNextStartedActivities();
    }

    private void idle() {
        // Advances the fake clock by 1.5 seconds and runs everything that falls due in that time;
        // longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Selects the tab as the user does, and taps the view with the given id on the shown page. */
    private Intent tap(int tabId, int viewId) {
        home.findViewById(tabId).performClick();
        idle();
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        // The page is taken from the fragment the adapter gives for the current item, so the view
        // search is limited to the page on screen.
        View page = ((HomePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        View target = page.findViewById(viewId);
        // isShown checks every ancestor too, so a view on a hidden page or in a hidden card fails
        // here rather than being clicked.
        assertTrue(target.isShown());
        target.performClick();
        idle();
        // Each call pops one recorded intent, so a tap that starts nothing fails the next assert.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void homeTabOpensCleanerToolsAndSecurityScan() throws InterruptedException {
        Intent clean = tap(R.id.home_tab_home, R.id.clean);
        assertOpens(CleanActivity.class, clean);
        assertEquals("home", clean.getStringExtra("come_from"));

        // The two arrays are parallel: tools[i] is the FROM extra expected from the button
        // buttons[i].
        String[] tools = {"phone_boost", "battery_saver", "cpu_cooler"};
        int[] buttons = {R.id.btn_skip2, R.id.btn_skip4, R.id.btn_skip5};
        for (int i = 0; i < tools.length; i++) {
            // The cards' buttons drop a tap within a second (wall clock) of the last one.
            Thread.sleep(1001);
            Intent tool = tap(R.id.home_tab_home, buttons[i]);
            assertOpens(HiboardUnifiedActivity.class, tool);
            assertEquals(tools[i], tool.getStringExtra("FROM"));
            assertEquals("home", tool.getStringExtra("come_from"));
            assertTrue(tool.getBooleanExtra("needscan", false));
        }

        Thread.sleep(1001);
        Intent scan = tap(R.id.home_tab_home, R.id.btn_skip3);
        assertOpens(SimpleCloudScanNewActivity.class, scan);
        assertEquals("home", scan.getStringExtra("come_from"));
        assertTrue(scan.getBooleanExtra("needscan", false));
    }

    @Test
    public void toolsTabOpensLargeFilesAndSimilarPhotos() {
        Intent big = tap(R.id.home_tab_tools, R.id.toolkit_large_file_layout);
        assertOpens(BigFileActivity.class, big);
        assertEquals("toolkit", big.getStringExtra("from"));

        Intent similar = tap(R.id.home_tab_tools, R.id.toolkit_duplicate_photo_layout);
        assertOpens(SimiPictureActivity.class, similar);
        assertEquals("toolkit", similar.getStringExtra("from"));
    }

    @Test
    public void meTabOpensSettingsAndAbout() {
        assertOpens(SettingsActivity.class, tap(R.id.home_tab_me, R.id.setting_layout));
        assertOpens(AboutActivity.class, tap(R.id.home_tab_me, R.id.about_layout));
        assertOpens(VipActivity.class, tap(R.id.home_tab_me, R.id.vip_layout));
        // Feedback goes out as an e-mail through the system's chooser.
        Intent feedback = tap(R.id.home_tab_me, R.id.feedback_layout);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        assertEquals(Intent.ACTION_SENDTO, feedback.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void aSecondBoostFromHomeListsTheRunningApps() throws InterruptedException {
        // Two apps are installed through the scan result test's helper, so the boost has named
        // apps to list.
        ScanResultFragmentTest.install("com.example.maps", "Maps");
        ScanResultFragmentTest.install("com.example.chat", "Chat");
        // The first boost is the silent first use: it closes with its result for the home tab.
        HiboardUnifiedActivity first = Robolectric.buildActivity(HiboardUnifiedActivity.class,
                tap(R.id.home_tab_home, R.id.btn_skip2)).setup().get();
        // Up to 100 rounds, each with 20 ms of real sleep and 1.5 s of looper time. This lets work
        // on real threads finish and its results reach the main thread.
        for (int i = 0; i < 100 && !first.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The first boost must close by itself; only then does the second one take the path under
        // test.
        assertTrue(first.isFinishing());

        Thread.sleep(1001);
        HiboardUnifiedActivity second = Robolectric.buildActivity(HiboardUnifiedActivity.class,
                tap(R.id.home_tab_home, R.id.btn_skip2)).setup().get();
        View list = null;
        // Polls until the fragment container holds a ScanResultFragment with a view, giving up
        // after 100 rounds, which leaves list null.
        for (int i = 0; i < 100 && list == null; i++) {
            Thread.sleep(20);
            idle();
            androidx.fragment.app.Fragment shown = second.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
            list = shown instanceof ScanResultFragment ? shown.getView() : null;
        }
        assertNotNull(list);
        RecyclerView rows = list.findViewById(R.id.rv_apps);
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView has laid out as children are read; with two apps, both are
        // expected among them.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_app_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Maps") && names.contains("Chat"));
    }
}
