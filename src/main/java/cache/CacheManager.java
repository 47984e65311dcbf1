/*
 * Keeps downloaded creatives as files in an "in_house_ads" folder of the app cache, each named by
 * the MD5 of its url. isAvailable has to succeed first: it sets the folder from a context and
 * creates it, and the other methods use that folder. put copies a downloaded temp file into place,
 * trims the folder and reports the outcome. isCached both checks a file and touches it, so
 * modification time serves as last-use time. trim uses that time to remove the least recently used
 * files until the total is 30 MB or less.
 */
package cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import com.amber.lib.tools.MD5Util;
import util.IoUtils;

/**
 * Disk cache of the in-house ad creatives: one file per url, named by the url's hash, in the
 * app's cache folder. When the folder grows past 30 MB the least recently used files go.
 */
public class CacheManager {

    private static final long MAX_SIZE = 30L * 1024 * 1024;

    private File cacheDir;

    public interface PutListener {
        /** putResult is 1 when the file is in the cache. */
        void onPut(String key, int putResult);
    }

    /**
     * The folder is set only once, and a later context is ignored. A null context before the
     * folder was set returns false.
     */
    public synchronized boolean isAvailable(Context context) {
        if (cacheDir == null && context != null) {
            cacheDir = new File(context.getCacheDir(), "in_house_ads");
        }
        if (cacheDir == null) {
            return false;
        }
        return cacheDir.isDirectory() || cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }

    private File fileOf(String url) {
        return new File(cacheDir, MD5Util.md5(url));
    }

    /** The cached file's path for url. */
    public String getKey(String url) {
        return fileOf(url).getAbsolutePath();
    }

    public boolean isCached(String url) {
        File file = fileOf(url);
        // An empty file counts as not cached. Touching the file marks it as recently used for
        // trim.
        if (file.isFile() && file.length() > 0) {
            file.setLastModified(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public void put(String url, File tempFile, PutListener listener) {
        int result = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(tempFile);
            out = new FileOutputStream(fileOf(url));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            result = 1;
        } catch (IOException e) {
            // A failed copy deletes the target file so that a partial creative is not left under
            // the url's name.
            fileOf(url).delete();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        // trim runs after every put, including a failed one. The new file has the newest time, so
        // it is the last to be removed.
        trim();
        if (listener != null) {
            listener.onPut(url, result);
        }
    }

    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // For example, at 31 MB with the two oldest files at 0.5 MB and 0.8 MB, both are deleted:
        // the total is 30.5 MB after the first and 29.7 MB after the second. The loop stops as
        // soon as the total is 30 MB or less.
        for (int i = 0; i < files.length && total > MAX_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
