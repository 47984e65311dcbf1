/*
 * Searches shared storage for ad cache folders on a background thread. doInBackground walks each
 * top-level folder except Android, then that folder's direct children. check matches each name
 * against AD_FOLDERS and publishes an AdJunkData with its size. onProgressUpdate passes each item
 * to events.onAdItem on the main thread, and onPostExecute runs whether the walk finished, was
 * cancelled or could not list the root.
 */
package app.urlhash;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.scan2.ScanEvents;
import t4.FileSizeUtil;

/**
 * Reports folders of ad caches on shared storage (top two levels, outside Android/); sends
 * onScanResume when done.
 */
public final class AdJunkTask extends AsyncTask<Void, AdJunkData, Boolean> {
    /**
     * Names are kept lower-case because check lowers each folder name with Locale.ROOT first, so
     * "AdCache" matches "adcache".
     */
    private static final Set<String> AD_FOLDERS = new HashSet<>(Arrays.asList(
            "ads", ".ads", "adcache", ".adcache", "ad_cache", "admob", "applovin", "unityads", ".unityads", "adnet"));
    private final ScanEvents events;
    /**
     * Set from another thread to stop the walk; volatile so the background loop sees the change
     * without locking.
     */
    public volatile boolean cancelled;

    public AdJunkTask(ScanEvents events) {
        this.events = events;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File root = Environment.getExternalStorageDirectory();
        File[] top = root == null ? null : root.listFiles();
        // An absent or unlistable storage root gives false, yet onPostExecute still sends
        // onScanResume.
        if (top == null) {
            return false;
        }
        for (File dir : top) {
            if (cancelled || !dir.isDirectory() || dir.getName().equalsIgnoreCase("android")) {
                continue;
            }
            // A top-level folder is checked itself and then each of its children, so ad folders
            // are found only one or two levels below the root.
            check(dir);
            File[] children = dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (cancelled) {
                    return false;
                }
                check(child);
            }
        }
        return true;
    }

    private void check(File dir) {
        if (dir.isDirectory() && AD_FOLDERS.contains(dir.getName().toLowerCase(Locale.ROOT))) {
            // publishProgress is given one item per call, which is why onProgressUpdate reads only
            // values[0].
            publishProgress(new AdJunkData(dir.getName(), dir.getAbsolutePath(), FileSizeUtil.getFileSize(dir)));
        }
    }

    @Override
    protected void onProgressUpdate(AdJunkData... values) {
        if (events != null) {
            events.onAdItem(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (events != null) {
            events.onScanResume();
        }
    }
}
