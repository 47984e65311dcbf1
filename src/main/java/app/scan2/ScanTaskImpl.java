/*
 * Owns one run of the junk scan plus the separate large-file and similar-photo scans. runScan
 * starts the app-junk, ad, file and residual AsyncTasks on the shared thread pool, along with a
 * ScanTimeoutTimer that ends the run once the timeout passes. The loader and the photo worker are
 * started separately and report through the progress listener and controller set beforehand.
 * Events and three of the tasks are package-private so ScanTimeoutTimer can stop them. Each cancel
 * method stops only tasks still RUNNING, then drops the related listener.
 */
package app.scan2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import app.appjunk.AppJunkTask;
import app.loader.ScanLoader;
import app.loader.ScanStats;
import app.residual.ResidualScanTask;
import app.scan.FileScanTask;
import app.urlhash.AdJunkTask;
import app.urlhash.DatabaseManager;
import app.worker.ScanWorker;
import app.worker.WorkerState;

/**
 * Runs four scan AsyncTasks in parallel on the thread pool, with a timeout timer. appContext is
 * static: each new instance replaces it, and cancel, cancelSimilarPhotoScan, clearContext and
 * cancelLargeFileScan null it. After that runScan does nothing until a new instance is built.
 */
public final class ScanTaskImpl implements ScanTask {
    private static Context appContext;
    ScanEvents events;
    ScanListener scanListener;
    ProgressListener progressListener;
    private ScanLoader scanLoader;
    AppJunkTask appJunkTask;
    AdJunkTask adJunkTask;
    FileScanTask fileScanTask;
    private ResidualScanTask residualScanTask;
    private long loaderDelay;
    private CountDownTimer timer;
    private TaskController controller;
    private ScanWorker scanWorker;
    /**
     * Defaults to 60000 ms. setTimeoutMs must be called before runScan, because runScan reads the
     * value when it creates the timer.
     */
    private int timeoutMs = 60000;

    ScanTaskImpl(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public final void setController(TaskController controller) {
        this.controller = controller;
    }

    @Override
    public final void setTimeoutMs(int timeout) {
        timeoutMs = timeout;
    }

    @Override
    public final void startSimilarPhotoScan() {
        // Clears the shared worker message before the new run. The worker gets whatever controller
        // is set at this moment, so setController must come first.
        WorkerState.message = "";
        scanWorker = new ScanWorker(controller);
        scanWorker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void cancel() {
        // A task that is pending or finished is left alone. The app-junk task is released, the ad
        // and file tasks get their own cancelled flag, and the residual task's database is closed
        // before cancel(true) interrupts each one.
        if (appJunkTask != null && appJunkTask.getStatus() == AsyncTask.Status.RUNNING) {
            appJunkTask.release();
            appJunkTask.cancel(true);
        }
        if (adJunkTask != null && adJunkTask.getStatus() == AsyncTask.Status.RUNNING) {
            adJunkTask.cancelled = true;
            adJunkTask.cancel(true);
        }
        if (fileScanTask != null && fileScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            fileScanTask.cancelled = true;
            fileScanTask.cancel(true);
        }
        if (residualScanTask != null && residualScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (residualScanTask.database != null && residualScanTask.database.isOpen()) {
                residualScanTask.database.close();
            }
            residualScanTask.cancel(true);
        }
        if (timer != null) {
            // Cancelling the timer means a cancelled run never reaches the timer's onFinish.
            timer.cancel();
        }
        if (events != null) {
            events = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void cancelSimilarPhotoScan() {
        if (scanWorker != null && scanWorker.getStatus() == AsyncTask.Status.RUNNING) {
            scanWorker.cancelled = true;
            scanWorker.cancel(true);
        }
        if (controller != null) {
            controller = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void clearContext() {
        if (scanListener != null) {
            scanListener = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void clearResults() {
        // Resets the static counters and message shared with the large-file loader and the photo
        // worker.
        ScanStats.totalSize = 0L;
        ScanStats.currentPath = "";
        WorkerState.message = "";
    }

    @Override
    public final void runScan() {
        // Does nothing unless events are set and the static context is still present. setEvents
        // must therefore come first, and after any cancel a new instance is needed.
        if (events != null && appContext != null) {
            // Returns before any task or timer is created.
            if (!DatabaseManager.isDatabaseReady(appContext)) {
                events.onScanError(4001, new Throwable("4001"));
                return;
            }
            appJunkTask = new AppJunkTask(events);
            appJunkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            adJunkTask = new AdJunkTask(events);
            adJunkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            fileScanTask = new FileScanTask(events);
            fileScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            residualScanTask = new ResidualScanTask(events);
            residualScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The interval equals the timeout and onTick is empty, so only onFinish matters,
            // firing after timeoutMs. With the 180000 set by JunkScanImpl, that is three minutes.
            timer = new ScanTimeoutTimer(this, timeoutMs, timeoutMs).start();
        }
    }

    @Override
    public final void startLargeFileScan() {
        ScanStats.totalSize = 0L;
        ScanStats.currentPath = "";
        // The loader is built with the progress listener set at this moment. A nonzero loaderDelay
        // replaces the loader's delay; zero keeps the loader's own value.
        scanLoader = new ScanLoader(progressListener);
        if (loaderDelay != 0) {
            scanLoader.delay = loaderDelay;
        }
        scanLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void cancelLargeFileScan() {
        if (scanLoader != null && scanLoader.getStatus() == AsyncTask.Status.RUNNING) {
            scanLoader.cancelled = true;
            scanLoader.cancel(true);
        }
        if (progressListener != null) {
            progressListener = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void setEvents(ScanEvents events) {
        this.events = events;
    }

    @Override
    public final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public final void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }
}
