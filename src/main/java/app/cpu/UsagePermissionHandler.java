/*
 * Shows a dialog asking for both usage access and accessibility access. If SettingsUtils reports
 * that all permissions are already held, it reports success at once instead. While the dialog is
 * up, a PermissionCheckHandler gets message 1002 while usage access is missing, or 1001 while only
 * accessibility access is missing. Each activity result forwarded through PermissionRequester
 * re-queues those checks, refreshes the dialog and may close it. Closing the dialog cancels any
 * pending check, and posts BoolHolder(false) when reportOnDismiss is set and permissions are still
 * incomplete.
 */
package app.cpu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import app.analytics.StatEvents;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import app.event.BoolHolder;
import org.greenrobot.eventbus.EventBus;
import request.BaseRequest;
import app.settings.SettingsUtils;

/**
 * 使用权限+辅助功能的权限的弹窗
 */
public class UsagePermissionHandler extends BaseRequest implements PermissionBaseActivity.PermissionRequester{
    private PermissionBaseActivity activity;
    private PermissionDialog dialog;
    private PermissionCheckHandler checkHandler;
    /**
     * When true, dismissing the dialog without all permissions posts a failure event.
     */
    private boolean reportOnDismiss;
    
    public UsagePermissionHandler(PermissionBaseActivity activity,boolean reportOnDismiss) {
        this.activity = activity;
        this.reportOnDismiss = reportOnDismiss;
    }
    
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * 根据清理的type来上报
     * 上报权限申请的pv事件
     */
    private void logPermissionPageView() {
        String taskName = CleanTaskManager.getInstance().getTaskName();
        int taskType = CleanTaskManager.getInstance().getTaskType();
        String eventName = null;
        // Only task types 3, 2 and 4 are given an event name here.
        switch (taskType) {
            case 3:
                eventName = "boost_permission_pv";
                break;
            case 2:
                eventName = "saver_permission_pv";
                break;
            case 4:
                eventName = "cooler_permission_pv";
        }
    
        StatEvents.sendAbilityEvent(activity, taskName, eventName);
    }
    
    private void scheduleCheckMessages() {
        if (checkHandler == null) {
            checkHandler = new PermissionCheckHandler(activity);
        }
        // Both messages are removed before one is sent, so repeated calls leave at most one check
        // queued.
        checkHandler.removeMessages(1002);
        checkHandler.removeMessages(1001);
        
        // Usage access is checked before accessibility access. With both held, nothing is queued.
        if (!SettingsUtils.hasUsageAccess(activity)) {
            // request usage access first
            checkHandler.sendEmptyMessageDelayed(
                    1002, 200);
        } else {
            // request accessibility access secondly
            if (!SettingsUtils.hasAccessibilityAccess(activity)) {
                checkHandler.sendEmptyMessageDelayed(
                        1001, 200);
            }
        }
    }
    
    @Override
    public void execute() {
        // The requester is registered before either branch, so later activity results reach
        // onActivityResult whether or not the dialog is shown.
        activity.setPermissionRequester(this);
        
        //权限都有的话就不弹窗
        if (SettingsUtils.hasAllPermissions(activity)) {
            onPermissionGranted();
        } else {
            //无权限的话就弹窗
            dialog = new PermissionDialog(activity);
            dialog.show();
        
            logPermissionPageView();
        
            dialog.setGrantListener(new PermissionDialog.GrantListener() {
                @Override
                public void onGranted() {
                    onPermissionGranted();
                }
            });
            
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Pending checks are cancelled so that none runs after the dialog is gone.
                    checkHandler.removeMessages(1002);
                    checkHandler.removeMessages(1001);

                    //不是所有权限的话才失败
                    if (!SettingsUtils.hasAllPermissions(activity) && reportOnDismiss) {
                        EventBus.getDefault().post(new BoolHolder(false));
                    }
                }
            });
        
            scheduleCheckMessages();
        }
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With both permissions granted, the dialog closes after a 500 ms delay and no further
        // check is queued. Every branch of this method returns false.
        if (SettingsUtils.hasAccessibilityAccess(activity) && SettingsUtils.hasUsageAccess(activity)) {
            // 权限都已授予，延迟关闭弹窗
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 500);
            return false;
        }
        
        scheduleCheckMessages();
        
        if (dialog != null) {
            dialog.refresh();
        }
        
        // Coming back from request 1002 closes the dialog only if accessibility access is also
        // held. Coming back from 1001 always closes it.
        if (requestCode == 1002 && SettingsUtils.hasAccessibilityAccess(activity)) {
            dismissDialog();
        } else if (requestCode == 1001) {
            dismissDialog();
        }
        
        return false;
    }
}
