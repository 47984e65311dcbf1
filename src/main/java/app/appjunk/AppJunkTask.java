/*
 * Walks the installed apps on a background thread, builds an AppJunkData for each non-empty cache
 * folder and publishes it. When the walk ends it reports onScanStart. Results and the end signal
 * reach events on the main thread, and release drops events so a discarded listener gets no more
 * calls.
 */
package app.appjunk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

import app.scan2.ScanEvents;
import app.scan2.ScanTaskImpl;
import t4.FileSizeUtil;

/**
 * Reports the cache folder (Android/data/&lt;package&gt;/cache on shared storage) of each
 * installed app that holds files; sends onScanStart when done.
 */
public final class AppJunkTask extends AsyncTask<Void, AppJunkData, Boolean> {
    private ScanEvents events;

    public AppJunkTask(ScanEvents events) {
        this.events = events;
    }

    /**
     * After release the task may still run, but its progress and completion are dropped.
     */
    public void release() {
        events = null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Context context = ScanTaskImpl.getAppContext();
        File root = Environment.getExternalStorageDirectory();
        // Without an app context or a storage root the scan returns false, and onPostExecute still
        // sends onScanStart.
        if (context == null || root == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo info : apps) {
            // Checked once per app, so a cancel takes effect between apps; a cancelled AsyncTask
            // does not reach onPostExecute.
            if (isCancelled()) {
                return false;
            }
            File[] files = new File(root, "Android/data/" + info.packageName + "/cache").listFiles();
            // A missing, unreadable or empty cache folder yields no result for that app.
            if (files == null || files.length == 0) {
                continue;
            }
            AppJunkData data = new AppJunkData(info.packageName, String.valueOf(info.loadLabel(pm)));
            for (File file : files) {
                data.getEntries().add(new AppJunkEntry(file.getName(), file.getAbsolutePath(), FileSizeUtil.getFileSize(file)));
            }
            publishProgress(data);
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(AppJunkData... values) {
        if (events != null) {
            events.onScanResult(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (events != null) {
            events.onScanStart();
        }
    }
}
