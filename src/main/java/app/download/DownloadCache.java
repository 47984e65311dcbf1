/*
 * Downloads a url into a shared disk cache with at most one registered task per url: load either
 * joins the task already registered for that url or creates, registers and starts a new one. A
 * task answers from the cache first, fails if cacheOnly, and otherwise streams the HTTP body into
 * a temp file under a size and free-space limit before handing it to the cache manager. Results go
 * to the listeners inside main-thread runnables, and the task leaves the active map as soon as a
 * result exists, so a later load starts fresh. The active map is guarded by synchronized helpers;
 * listener lists are only touched inside main-thread runnables.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.api.InternalAdError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import cache.CacheManager;
import util.DiskUtils;
import util.HttpUtils;
import util.IoUtils;
import util.ThreadUtils;

/**
 * Download tasks keyed by url; concurrent requests for the same url share one task.
 */
public class DownloadCache {

    /**
     * Listeners and the finished fields are read and written only inside runnables passed to
     * ThreadUtils.runOnMainThread; url and cacheOnly are set before start runs.
     */
    static class DownloadTask {

        private String url;
        private ArrayList<DownloadListener2> listeners;
        /**
         * Deleted on each failure path once created, and after the cache put reports back.
         */
        private File tempFile = null;
        private boolean cacheOnly;
        /**
         * Once finished is set, the stored key and cached flag, or the error, let addListener
         * replay the outcome to a listener that arrives late instead of queueing it with nobody
         * left to call it.
         */
        private boolean finished;
        private boolean finishedWithError;
        private String finishedKey;
        private boolean finishedCached;
        private InternalAdError finishedError;

        public DownloadTask(String url) {
            this.listeners = new ArrayList<DownloadListener2>();
            this.url = url;
        }

        private void notifySuccess(final String key, final boolean cached) {
            // Removed from the active map at once, on the calling thread, so a load for this url
            // from here on creates a new task instead of joining one that already has its result.
            removeActiveTask(this.url);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finished = true;
                    finishedKey = key;
                    finishedCached = cached;
                    Iterator result = listeners.iterator();
                    while (result.hasNext()) {
                        DownloadListener2 listener = (DownloadListener2) result.next();
                        listener.onSuccess(url, key, cached);
                    }
                    // Each listener is called at most once; the list is emptied through another
                    // main-thread runnable after this loop.
                    clearListeners();
                }
            });
        }

        private void notifyError(final InternalAdError error) {
            removeActiveTask(this.url);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finished = true;
                    finishedWithError = true;
                    finishedError = error;
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        DownloadListener2 listener = (DownloadListener2) iterator.next();
                        listener.onError(url, error);
                    }
                    clearListeners();
                }
            });
        }

        /**
         * Null listeners are ignored and a listener already queued is not added again, so joining
         * twice with the same listener still gives one callback.
         */
        public void addListener(DownloadListener2 listener) {
            final DownloadListener2 finalListener = listener;
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        if (finalListener != null) {
                            if (finishedWithError) {
                                finalListener.onError(url, finishedError);
                            } else {
                                finalListener.onSuccess(url, finishedKey, finishedCached);
                            }
                        }
                    } else if (finalListener != null && !listeners.contains(finalListener)) {
                        listeners.add(finalListener);
                    }
                }
            });
        }

        public void clearListeners() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listeners != null) {
                        listeners.clear();
                    }
                }
            });
        }

        /**
         * Must be called before start, which reads it once.
         */
        public void setCacheOnly(boolean cacheOnly) {
            this.cacheOnly = cacheOnly;
        }

        /**
         * Checks run in order: cache available, url present, cache hit, cacheOnly, then network;
         * the first one that fails ends the task.
         */
        public void start(final Context context) {
            if (!diskCache.isAvailable(context)) {
                notifyError(InternalAdError.LUR_INIT_ERROR);
                return;
            }

            if (TextUtils.isEmpty(this.url)) {
                notifyError(InternalAdError.NETWORK_URL_ERROR);
                return;
            }

            new StringBuilder().append("start: mDownloadUrl = ").append(this.url);
            // A hit reports success with cached true and skips the network; this happens
            // synchronously inside start.
            if (diskCache.isCached(this.url)) {
                notifySuccess(diskCache.getKey(this.url), true);
                return;
            }

            if (cacheOnly) {
                notifyError(InternalAdError.UNKNOWN_ERROR.withMessage("Only cache error"));
                return;
            }

            HttpUtils.download(this.url, new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(int statusCode, HashMap<String, String> headerMap, InputStream inputStream, String mimeType, int contentLength) {
                    if (statusCode != 200) {
                        notifyError(InternalAdError.NETWORK_OTHER_ERROR);
                        return;
                    }

                    // A declared length of 31457280 bytes or more is rejected before any file is
                    // created; copyWithLimit enforces the same limit while copying, which also
                    // covers a length of -1.
                    if (contentLength >= 31457280) {
                        notifyError(InternalAdError.NETWORK_MAX_SIZE_ERROR);
                        return;
                    }

                    // The check asks for twice the declared length: a length of 10,000,000 needs
                    // at least 20,000,000 bytes free in the cache directory.
                    File cacheDir = diskCache.getCacheDir();
                    // an unknown length (-1) skips the free space check
                    if (contentLength != -1 && (cacheDir == null || DiskUtils.getFreeSpace(cacheDir) < (long) (contentLength * 2))) {
                        notifyError(InternalAdError.NETWORK_DISK_SPACE_ERROR);
                        return;
                    }

                    BufferedOutputStream outputStream = null;
                    FileOutputStream outputImage = null;
                    try {
                        // A non-directory at the cache path is removed and the directory recreated
                        // so createTempFile has a place to write.
                        if (!cacheDir.isDirectory()) {
                            cacheDir.delete();
                        }
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }

                        // The temp file is named from the current time in milliseconds, made unique,
                        // inside the cache directory.
                        String cacheFileName = String.valueOf(System.currentTimeMillis());
                        tempFile = File.createTempFile(cacheFileName, null, cacheDir);
                        outputImage = new FileOutputStream(tempFile);
                        outputStream = new BufferedOutputStream(outputImage);
                        // On overflow both streams are closed before the partial file is deleted.
                        if (!copyWithLimit(inputStream, outputStream, 31457280)) {
                            IoUtils.closeQuietly(outputStream);
                            IoUtils.closeQuietly(outputImage);
                            tempFile.delete();
                            notifyError(InternalAdError.NETWORK_MAX_SIZE_ERROR);
                            return;
                        }
                        // The cache manager takes the temp file; putResult 1 means success, and
                        // the reported key is the one returned by diskCache.getKey. The temp file
                        // is deleted after either outcome.
                        diskCache.put(url, tempFile, new CacheManager.PutListener() {
                            @Override
                            public void onPut(String key, int putResult) {
                                if (putResult == 1) {
                                    String keyCanonical = diskCache.getKey(key);
                                    new StringBuilder().append("onPut: succeed : key = ").append(key);
                                    notifySuccess(keyCanonical, false);
                                } else {
                                    notifyError(InternalAdError.LRU_PUT_ERROR);
                                }

                                tempFile.delete();
                            }
                        });
                    } catch (Throwable throwable) {
                        String error = throwable.getMessage();
                        notifyError(InternalAdError.NETWORK_OTHER_ERROR.withMessage(error));

                        if (tempFile != null) {
                            tempFile.delete();
                        }
                    } finally {
                        // Runs on every path, including success and the early return after an
                        // overflow.
                        IoUtils.closeQuietly(outputImage);
                        IoUtils.closeQuietly(outputStream);
                    }
                }

                @Override
                public void onError(int statusCode, InternalAdError error) {
                    notifyError(error);
                }
            });
        }
    }


    private static final String tag = "a";

    /**
     * Keyed by the exact url string; each access goes through one of the synchronized helpers
     * below.
     */
    private static HashMap<String, DownloadTask> activeTasks = new HashMap<String, DownloadTask>();

    /**
     * One static cache manager shared by every task, used for the availability, lookup and put
     * steps.
     */
    private static CacheManager diskCache = new CacheManager();

    /**
     * @param url  downloadUrl
     * @param last 回调
     */
    public static void load(Context context, String url, boolean cacheOnly, DownloadListener2 last) {
        if (TextUtils.isEmpty(url)) {
            if (last != null) {
                last.onError(url, InternalAdError.NETWORK_URL_ERROR);
            }
            return;
        }

        // check active task
        if (hasActiveTask(url)) {
            // Joins the running download instead of starting another. The null check covers the
            // task finishing between the two lookups, and then a new task is started.
            DownloadTask task1 = getActiveTask(url);
            if (task1 != null) {
                task1.addListener(last);
                return;
            }
        }

        DownloadTask task = new DownloadTask(url);

        // Registered before start so a concurrent load for the same url can join it; a cache hit
        // inside start removes it again right away.
        putActiveTask(url, task);

        task.setCacheOnly(cacheOnly);
        task.addListener(last);
        task.start(context);
    }

    /**
     * Copies in 8192-byte chunks and returns false as soon as the running total reaches maxBytes,
     * before writing that chunk, so with a limit of 31457280 a body of exactly 31457280 bytes is
     * rejected, matching the declared-length check. The output is flushed only on success.
     */
    private static boolean copyWithLimit(InputStream in, OutputStream out, long maxBytes) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            total += read;
            if (total >= maxBytes) {
                return false;
            }
            out.write(buffer, 0, read);
        }
        out.flush();
        return true;
    }

    private static DownloadTask getActiveTask(String url) {
        synchronized (activeTasks) {
            return activeTasks.get(url);
        }
    }

    private static boolean hasActiveTask(String url) {
        synchronized (activeTasks) {
            return activeTasks.containsKey(url);
        }
    }

    private static void putActiveTask(String url, DownloadTask task) {
        synchronized (activeTasks) {
            activeTasks.put(url, task);
        }
    }

    private static void removeActiveTask(String url) {
        synchronized (activeTasks) {
            activeTasks.remove(url);
        }
    }

    /**
     * Task results arrive from main-thread runnables, while the empty-url error from load arrives
     * on the caller's thread.
     */
    public interface DownloadListener2 {
        /**
         * 缓存相关的下载成功
         *
         * @param url
         * @param key 缓存的key
         * @param already 是否已经缓存好了
         */
        void onSuccess(String url, String key, boolean already);

        void onError(String url, InternalAdError error);
    }

}
