/*
 * Checks the similar-photo scan from start to end and its similarity rule. Test pictures are drawn
 * with plain Java imaging and written to the emulated camera folder. The worker runs on the thread
 * pool while the test drives the main looper until the controller callback sets a done flag.
 * Groups reported through the callback are then checked for membership and for the best and
 * selected marks.
 */
package app.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.scan2.TaskController;
import photos.SimilarPhotoGroup;
import photos.SimilarPhoto;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotoScanTest {

    /** Stripes whose brightness falls and rises across the picture; inverted, every bit flips. */
    public static void writePicture(File file, int width, int height, boolean inverted, String format) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The sine term gives three periods across the width and one down the height. It
                // depends only on x/width and y/height, so a 90x80 and a 180x160 picture show the
                // same stripes at different sizes.
                double v = Math.sin((x * 6.0 / width + y * 2.0 / height) * Math.PI);
                // Grey stays within 7..247, so inverting mirrors it around 127 without clipping: v
                // = 1 gives 247, and inverted gives 7.
                int grey = (int) (127 + (inverted ? -v : v) * 120);
                image.setRGB(x, y, (grey << 16) | (grey << 8) | grey);
            }
        }
        // ImageIO.write cannot create missing folders, so the parent is made first.
        file.getParentFile().mkdirs();
        // ImageIO.write returns false when no writer exists for the format, and the assert turns
        // that into a failure.
        assertTrue(ImageIO.write(image, format, file));
    }

    @Test
    public void groupsNearDuplicatesAndKeepsTheLargestPicture() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File small = new File(dcim, "a.png");
        File large = new File(dcim, "b.jpg");
        File other = new File(dcim, "c.png");
        // The small and large pictures share one pattern in different sizes and formats. The
        // inverted third picture must fall in no group.
        writePicture(small, 90, 80, false, "png");
        writePicture(large, 180, 160, false, "jpg");
        writePicture(other, 90, 80, true, "png");

        final List<SimilarPhotoGroup> groups = new ArrayList<>();
        // An anonymous class can only capture effectively final locals, so the callback sets its
        // flag through a one-element array.
        final boolean[] done = new boolean[1];
        ScanWorker worker = new ScanWorker(new TaskController() {
            @Override
            public void onScanFinished() {
                done[0] = true;
            }

            @Override
            public void onGroupFound(SimilarPhotoGroup group) {
                groups.add(group);
            }

            @Override
            public void setTimeout(int timeout) {
            }
        });
        worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds of wall time, idling the main looper each round so that work
        // the worker posts to the main thread is delivered.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(done[0]);
        assertEquals(WorkerState.message, 1, groups.size());
        List<SimilarPhoto> photos = groups.get(0).getPhotos();
        assertEquals(2, photos.size());
        for (SimilarPhoto photo : photos) {
            boolean isLarge = photo.getPath().equals(large.getAbsolutePath());
            assertTrue(isLarge || photo.getPath().equals(small.getAbsolutePath()));
            // Within the group, only the larger picture is marked best, and only the smaller one
            // is preselected.
            assertEquals(isLarge, photo.isBest());
            assertEquals(!isLarge, photo.isSelected());
        }
    }

    @Test
    public void similarUpToTenDifferentBits() {
        // The pair pins the boundary: 0x3FF differs from 0 in ten bits and must count as similar,
        // while 0x7FF differs in eleven and must not.
        SimilarPhoto base = new SimilarPhoto("a", 1, 1, 1, 0L);
        assertTrue(ScanWorker.isSimilar(base, new SimilarPhoto("b", 1, 1, 1, 0x3FFL)));
        assertFalse(ScanWorker.isSimilar(base, new SimilarPhoto("c", 1, 1, 1, 0x7FFL)));
    }
}
