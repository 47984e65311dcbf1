/*
 * Launches FileAccessbilityService as a request step: the constructor keeps the activity, and
 * execute builds an explicit service intent with a fixed action string and starts it.
 */
package app.cpu;

import android.content.Intent;

import com.pririvo.cleaner.FileAccessbilityService;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import request.BaseRequest;

/**
 * FileAccessbilityService starter
 */
public class AccessibilityServiceStarter extends BaseRequest{

    private PermissionBaseActivity activity;

    public AccessibilityServiceStarter(PermissionBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 启动FileAccessbilityService
     */
    @Override
    public void execute() {
        // Every Throwable is printed and swallowed, so execute never passes a failure to its
        // caller.
        try {
            Intent intent = new Intent(activity, FileAccessbilityService.class);
            intent.setAction("1");
            activity.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
