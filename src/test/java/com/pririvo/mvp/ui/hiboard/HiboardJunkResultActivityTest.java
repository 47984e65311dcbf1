/*
 * Plants a 3 MiB file in this app's external cache folder and opens HiboardJunkResultActivity. It
 * then waits until the file is gone and the result text contains the hiboard_junk_cleaned string.
 * The wait loop sleeps in real time as well as idling the main looper, since idling alone does not
 * advance work on other threads. The result text must start with the freed size formatted from
 * those bytes.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The quick junk result: the maker's junk library scans, the page cleans on its own after the
 * countdown and shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class HiboardJunkResultActivityTest {

    @Test
    public void scansAndAutoCleansThroughTheJunkLibrary() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file under this app's Android/data cache folder, which the clean is expected to
        // delete.
        File junk = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache/big.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 3 * 1024 * 1024 = 3145728 zero bytes, which the result shows as "3.0Mb".
            out.write(new byte[3 * 1024 * 1024]);
        }

        HiboardJunkResultActivity activity = Robolectric.buildActivity(HiboardJunkResultActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.text_hiboard_result_junk_result);
        String cleaned = app.getString(R.string.hiboard_junk_cleaned);
        // Runs at most 300 rounds of 100 ms looper time plus 10 ms real sleep, stopping early once
        // the file is gone and the text says cleaned. The asserts below report the failure if that
        // never happens.
        for (int i = 0; i < 300 && (junk.exists() || !result.getText().toString().contains(cleaned)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertFalse(junk.exists());
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("3.0Mb"));
        assertTrue(result.getText().toString().contains(cleaned));
    }
}
