/*
 * Handles the result of the accessibility settings page. It claims only request code 1001,
 * rechecks access through SettingsUtils, and shows the user a toast either way.
 */
package app.cpu;

import android.content.Intent;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.event.PermissionGrantedEvent;
import app.settings.SettingsUtils;

/**
 * Takes the result of the accessibility request (code 1001): tells the user whether access was
 * given and, when it was, posts PermissionGrantedEvent.
 */
public class PermissionRequestCallback implements PermissionBaseActivity.PermissionRequester {

    private final PermissionBaseActivity activity;

    public PermissionRequestCallback(PermissionBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes unhandled by this requester.
        if (requestCode != 1001) {
            return false;
        }
        // resultCode is ignored; the grant is read from the current settings state.
        if (SettingsUtils.isAccessibilityGranted(activity)) {
            EventBus.getDefault().post(new PermissionGrantedEvent());
            Toast.makeText(activity, R.string.grant_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.clean_permissioin_failed, Toast.LENGTH_SHORT).show();
        }
        // True marks code 1001 as consumed whether or not access was given.
        return true;
    }
}
