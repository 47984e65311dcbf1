/*
 * Recursively walks shared storage in the background. It publishes a ScanResult for each file of
 * at least 10 MiB and adds that file's size to ScanStats. Each published result reaches the
 * listener on the main thread as a running count followed by the result, and the end of the walk
 * calls onComplete unless cancelled was set. delay slows publishing after each hit, and cancelled
 * stops the walk between files.
 */
package app.loader;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

import app.scan2.ProgressListener;
import scandata.ScanResult;

/**
 * Walks external storage for large files and reports each one, then the end of the scan.
 */
public class ScanLoader extends AsyncTask<Void, ScanResult, Boolean> {
    /**
     * Files from this size up count as large.
     */
    public static final long MIN_SIZE = 10L * 1024 * 1024;
    /**
     * Depth 0 is the storage root. Folders at depth 8 are listed, but their subfolders at depth 9
     * are not.
     */
    private static final int MAX_DEPTH = 8;
    private final ProgressListener listener;
    /**
     * Pause in ms after each file found, so the scan animation can follow.
     */
    public long delay;
    /**
     * A separate flag from AsyncTask.cancel; volatile so the worker thread sees a write made on
     * the main thread.
     */
    public volatile boolean cancelled;
    /**
     * Changed only in onProgressUpdate, on the main thread.
     */
    private int found;

    public ScanLoader(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File root = Environment.getExternalStorageDirectory();
        if (root != null && root.exists()) {
            scanDirectory(root, 0);
        }
        return true;
    }

    private void scanDirectory(File dir, int depth) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable folders, so those folders are skipped.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                scanDirectory(file, depth + 1);
            } else if (file.length() >= MIN_SIZE) {
                ScanStats.totalSize += file.length();
                ScanStats.currentPath = file.getAbsolutePath();
                publishProgress(new ScanResult(file.getName(), file.getAbsolutePath(), file.length(), typeOf(file.getName())));
                // With a delay of 100 and 5 hits, the walk sleeps about 500 ms. An interrupt ends
                // only this folder's loop, and parent folders keep scanning.
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Type code from the file extension, as BigFileAdapter draws it.
     */
    public static int typeOf(String name) {
        int dot = name.lastIndexOf('.');
        // Uses the text after the last dot, lower-cased: "Clip.MP4" gives "mp4" and type 3. A name
        // with no dot, or an unknown extension, gives 0.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return 1;
            case "mp3": case "wav": case "aac": case "flac": case "ogg": case "m4a": case "amr":
                return 2;
            case "mp4": case "mkv": case "avi": case "mov": case "3gp": case "wmv": case "flv": case "webm":
                return 3;
            case "doc": case "docx": case "txt": case "xls": case "xlsx": case "ppt": case "pptx":
                return 4;
            case "psd":
                return 5;
            case "pdf":
                return 6;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return 7;
            case "apk":
                return 8;
            default:
                return 0;
        }
    }

    @Override
    protected void onProgressUpdate(ScanResult... values) {
        // Results already queued when cancelled is set are dropped here as well.
        if (listener != null && !cancelled) {
            found++;
            listener.onProgress(found);
            listener.onResult(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null && !cancelled) {
            listener.onComplete();
        }
    }
}
