/*
 * Countdown that ends a scan run when its timeout passes. On finish, it cancels whichever
 * app-junk, ad and file tasks are still running, then reports onScanDone to the events sink if one
 * is attached.
 */
package app.scan2;

import android.os.AsyncTask;
import android.os.CountDownTimer;

final class ScanTimeoutTimer extends CountDownTimer {
    final ScanTaskImpl outer;

    ScanTimeoutTimer(ScanTaskImpl scanTask, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        outer = scanTask;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        if (outer.appJunkTask != null && outer.appJunkTask.getStatus() == AsyncTask.Status.RUNNING) {
            outer.appJunkTask.release();
            outer.appJunkTask.cancel(true);
        }
        if (outer.adJunkTask != null && outer.adJunkTask.getStatus() == AsyncTask.Status.RUNNING) {
            outer.adJunkTask.cancelled = true;
            outer.adJunkTask.cancel(true);
        }
        if (outer.fileScanTask != null && outer.fileScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            outer.fileScanTask.cancelled = true;
            outer.fileScanTask.cancel(true);
        }
        // Events is null after ScanTaskImpl.cancel. When JunkScanImpl is attached, onScanDone
        // stops it from taking items and finishes the presenter's list.
        if (outer.events != null) {
            outer.events.onScanDone();
        }
    }
}
