package app.cpu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririvo.cleaner.base.PermissionBaseActivity;
import app.settings.SettingsUtils;

/**
 * Watches, while a settings page is open, for the access it was opened for: 1002 usage access,
 * 1001 accessibility. Once it is on, the page opened under that request code is closed, so the
 * activity's requester gets its result.
 */
public class PermissionCheckHandler extends Handler {

    private static final int MSG_ACCESSIBILITY = 1001;
    private static final int MSG_USAGE = 1002;
    private static final long CHECK_INTERVAL = 200;

    private final PermissionBaseActivity activity;

    public PermissionCheckHandler(PermissionBaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        boolean granted;
        if (msg.what == MSG_USAGE) {
            granted = SettingsUtils.hasUsageAccess(activity);
        } else if (msg.what == MSG_ACCESSIBILITY) {
            granted = SettingsUtils.hasAccessibilityAccess(activity);
        } else {
            return;
        }
        if (granted) {
            activity.finishActivity(msg.what);
        } else {
            sendEmptyMessageDelayed(msg.what, CHECK_INTERVAL);
        }
    }
}
