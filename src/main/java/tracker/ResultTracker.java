package tracker;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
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

    public ResultTracker(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
    }

    public void start() {
        if (appOps == null) return;
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getPackageName(), this);
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        if (!activity.getPackageName().equals(packageName)) return;
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), packageName);
        if (mode != AppOpsManager.MODE_ALLOWED) return;
        appOps.stopWatchingMode(this);
        new Handler(Looper.getMainLooper()).post(() -> activity.finishActivity(requestCode));
    }
}
