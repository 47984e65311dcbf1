// Tools tab: large files and similar photos. The result page (CleanResultActivity, through
// FileDeleteQueue.cleanFiles) deletes the files.
package com.pririvo.mvp.ui.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import android.widget.TextView;
import app.loader.LargeFileScanTest;
import app.worker.SimilarPhotoScanTest;
import org.robolectric.annotation.GraphicsMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.base.ToolkitFragment;

/**
 * NATIVE graphics mode gives bitmaps real pixel data under Robolectric rather than the legacy
 * shadow bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitJobsTest {
    /**
     * Set again before each test, since each test gets a new application.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted and both storage permissions are granted, so the scanning
        // pages can read and delete files under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Polls for up to 10 seconds of real time. Each round moves the main looper's clock 100 ms
     * forward and sleeps 20 ms, so background threads can post results that the next idle then
     * runs. The final assert fails the test if the condition is still false at the deadline.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Hosts the tools fragment in a bare FragmentActivity, clicks the given tile and returns the
     * intent that the click started, or null if it started nothing.
     */
    Intent tileIntent(int tileId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An AppCompat theme is set before the fragment is added, so the fragment's views inflate
        // under that theme.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ToolkitFragment fragment = new ToolkitFragment();
        // commitNow adds the fragment at once, so getView already returns its view on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(tileId).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void largeFilesListedBySizeAndCleaned() throws Exception {
        // Sizes are in MiB by shift: 40L << 20 is 41,943,040 bytes, 15L << 20 is 15 MiB and 1L <<
        // 20 is 1 MiB. The test expects only the first two to be listed.
        File video = LargeFileScanTest.plant("Movies/a.mp4", 40L << 20);
        File pdf = LargeFileScanTest.plant("Documents/b.pdf", 15L << 20);
        LargeFileScanTest.plant("Documents/small.pdf", 1L << 20);
        Intent intent = tileIntent(R.id.toolkit_large_file_layout);
        assertEquals(BigFileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("toolkit", intent.getStringExtra("from"));

        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.largefile_rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates its item views only during layout, so the list is measured and
        // given fixed bounds before the row is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View first = list.getLayoutManager().findViewByPosition(0);
        // The 40 MiB video is expected in the first row, ahead of the 15 MiB PDF.
        assertEquals("a.mp4", ((android.widget.TextView) first.findViewById(R.id.file_name_tv)).getText().toString());

        // Only the video row is clicked, so the PDF should be left in place after cleaning.
        first.performClick();
        activity.findViewById(R.id.tv_largefile_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        // Idling runs the work queued after the confirm, which finishes the page and starts the
        // result page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(6, result.getIntExtra("type", 0));
        // The deletion happens on the result page, so the result intent must be built into that
        // activity before the video disappears.
        Robolectric.buildActivity(CleanResultActivity.class, result).setup();
        waitFor(() -> !video.exists());
        assertTrue(pdf.exists());
    }
    @Test
    public void backTappedTwiceClosesTheLargeFilePage() {
        // Opens the page from the tile's intent so it gets the same extras as a real tap. The test
        // checks only that the page is finishing after the second tap.
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class,
                tileIntent(R.id.toolkit_large_file_layout)).setup().get();
        View back = activity.findViewById(R.id.iv_back);
        back.performClick();
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void similarPhotosGroupedAndAllButTheBestDeleted() throws Exception {
        // The pictures go into DCIM under external storage, where the similar-photo scan is
        // expected to find them.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File small = new File(dcim, "a.png");
        File large = new File(dcim, "b.jpg");
        File other = new File(dcim, "c.png");
        SimilarPhotoScanTest.writePicture(small, 90, 80, false, "png");
        // b.jpg has twice the width and height of a.png. The test expects a.png and b.jpg to form
        // one group, and expects the larger b.jpg to be the one kept.
        SimilarPhotoScanTest.writePicture(large, 180, 160, false, "jpg");
        // c.png has the same size as a.png but is written with the flag set. The test expects it
        // to stay out of any group and to survive cleaning.
        SimilarPhotoScanTest.writePicture(other, 90, 80, true, "png");
        Intent intent = tileIntent(R.id.toolkit_duplicate_photo_layout);
        assertEquals(SimiPictureActivity.class.getName(), intent.getComponent().getClassName());

        SimiPictureActivity activity = Robolectric.buildActivity(SimiPictureActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.simi_rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // One group gives one selected picture, a.png, which is the only file expected to be
        // deleted.
        assertEquals("1", ((TextView) activity.findViewById(R.id.selectedCountTv)).getText().toString());

        activity.findViewById(R.id.tv_simi_picture_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getNextStartedActivity();
        // The similar-photo page passes type 7 to the result page, where the large-file page
        // passes type 6.
        assertEquals(7, result.getIntExtra("type", 0));
        Robolectric.buildActivity(CleanResultActivity.class, result).setup();
        waitFor(() -> !small.exists());
        assertTrue(large.exists());
        assertTrue(other.exists());
    }
    @Test
    public void typeFilterKeepsDocumentsOrOthers() throws Exception {
        LargeFileScanTest.plant("Movies/a.mp4", 40L << 20);
        LargeFileScanTest.plant("Documents/b.pdf", 15L << 20);
        LargeFileScanTest.plant("Download/c.zip", 20L << 20);
        // Built with no intent, so this page has no "from" extra.
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.largefile_rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());

        // The three files are listed first, then list position 4 of the type menu leaves only the
        // PDF, position 5 leaves one file, and position 0 brings back all three.
        pickType(activity, 4);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Documents", ((TextView) activity.findViewById(R.id.type_tv)).getText().toString());
        pickType(activity, 5);
        assertEquals(1, list.getAdapter().getItemCount());
        pickType(activity, 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Opens the type menu and clicks an option by position in the latest dialog's list. The looper
     * is idled after each step, so the dialog is showing before the click and the filtered list is
     * updated before the caller asserts.
     */
    private static void pickType(BigFileActivity activity, int position) {
        activity.findViewById(R.id.img_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
