/*
 * Plants three sparse files on the shadow external storage and runs ScanLoader on the thread pool,
 * collecting results by file name until onComplete fires. Only the two larger files are expected
 * back, and the loader's static running total must equal their sizes.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import app.scan2.ProgressListener;
import scandata.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class LargeFileScanTest {

    /**
     * Creates the parent directories and sets the file length without writing any data.
     */
    public static File plant(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    @Test
    public void reportsFilesFromTenMegabytesWithTheirType() throws Exception {
        // 30L << 20 is 31,457,280 bytes and 12L << 20 is 12,582,912. The text file at 10,485,759
        // bytes is one byte under 10 MiB and must not be reported.
        plant("Movies/trip.MP4", 30L << 20);
        plant("Download/deep/er/book.pdf", 12L << 20);
        plant("Download/notes.txt", (10L << 20) - 1);

        final Map<String, ScanResult> found = new HashMap<>();
        // A one-element array gives the anonymous listener a flag it can set.
        final boolean[] done = new boolean[1];
        ScanLoader loader = new ScanLoader(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onResult(ScanResult result) {
                found.put(result.getName(), result);
            }
        });
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Polls for up to ten seconds, idling the main looper each round so callbacks posted there
        // are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(done[0]);
        assertEquals(2, found.size());
        assertEquals(3, found.get("trip.MP4").getType());
        assertEquals(6, found.get("book.pdf").getType());
        // 30 + 12 = 42 MiB, so the total counts only the reported files.
        assertEquals(42L << 20, ScanStats.totalSize);
    }
}
