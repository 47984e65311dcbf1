/*
 * Requests usage-statistics access for a PermissionBaseActivity. If access is already held,
 * execute reports success at once. Otherwise it registers itself as the activity's permission
 * requester and opens the system usage-access settings screen for result, using request code 1003.
 * It also starts a ResultTracker for that code. When the activity forwards result 1003, it posts
 * PermissionGrantedEvent and shows a toast saying whether access is now held.
 */
package app.cpu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import app.event.PermissionGrantedEvent;
import org.greenrobot.eventbus.EventBus;
import request.BaseRequest;
import tracker.ResultTracker;
import app.settings.SettingsUtils;

/**
 * usage access request handler
 */
public class UsageAccessRequest extends BaseRequest implements PermissionBaseActivity.PermissionRequester{
    
    private PermissionBaseActivity activity;
    
    public UsageAccessRequest(PermissionBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        if (SettingsUtils.hasUsageStatsAccess(activity)) {
            onPermissionGranted();
        } else {
            // The requester is registered before launching so the activity can send the settings
            // screen's result back to onActivityResult.
            activity.setPermissionRequester(this);
            try {
              //打开系统的使用情况界面
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                activity.startActivityForResult(intent, 1003);
                new ResultTracker(activity, 1003).start();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The event is posted whether or not access was granted, so subscribers have to check the
        // permission themselves.
        if (requestCode == 1003) {
            EventBus.getDefault().post(new PermissionGrantedEvent());
            if (SettingsUtils.hasUsageStatsAccess(activity)) {
                //有使用情况的权限，弹出框提示
                Toast.makeText(activity, R.string.grant_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.clean_permissioin_failed), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return false;
    }
}
