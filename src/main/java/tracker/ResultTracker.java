/*
 * Used by an activity that opened the usage-access settings with startActivityForResult. start
 * registers an app-ops watcher and a lifecycle callback. When the mode becomes allowed, the
 * watcher finishes the started page. Either ending, the grant or the activity's destruction,
 * removes both registrations.
 */
package tracker;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the usage-access switch while its settings page is open and, once it is turned on,
 * closes that page, so that the activity gets its result under requestCode.
 */
public class ResultTracker implements AppOpsManager.OnOpChangedListener {

    private final Activity activity;
    private final int requestCode;
    private final AppOpsManager appOps;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        // If the activity is destroyed first, watching stops, so no later change acts on it.
        @Override public void onActivityDestroyed(Activity a) {
            if (a != activity) return;
            appOps.stopWatchingMode(ResultTracker.this);
            a.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    };

    public ResultTracker(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
    }

    public void start() {
        // Without an AppOpsManager, nothing is watched and no result is forced.
        if (appOps == null) return;
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getPackageName(), this);
        // Unregistering first keeps a repeated start from adding the callback twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        // Changes for other packages are ignored, as is any change that leaves the mode short of
        // allowed, such as switching it off.
        if (!activity.getPackageName().equals(packageName)) return;
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), packageName);
        if (mode != AppOpsManager.MODE_ALLOWED) return;
        appOps.stopWatchingMode(this);
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        // Posted to the main looper so finishActivity runs on the main thread, whatever thread
        // delivered the change.
        new Handler(Looper.getMainLooper()).post(() -> activity.finishActivity(requestCode));
    }
}
