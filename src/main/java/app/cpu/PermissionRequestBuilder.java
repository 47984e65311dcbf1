package app.cpu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.pririvo.cleaner.base.PermissionBaseActivity;

/**
 * Sends the user to the system's accessibility settings under request code 1001, the code
 * PermissionCheckHandler watches for accessibility; the callback set here gets the result first.
 */
public class PermissionRequestBuilder {

    private final PermissionBaseActivity activity;
    private PermissionBaseActivity.PermissionRequester callback;

    public PermissionRequestBuilder(PermissionBaseActivity activity) {
        this.activity = activity;
    }

    public PermissionRequestBuilder setCallback(PermissionBaseActivity.PermissionRequester callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (callback != null) {
            activity.setPermissionRequester(callback);
        }
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
