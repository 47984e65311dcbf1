/*
 * Acts only on start commands with action "1": it takes the pending clean tasks from
 * CleanTaskManager and asks ActivityManager to kill the background processes of each task's
 * package. Accessibility events and interrupts are ignored.
 */
package com.pririvo.cleaner;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.cpu.CleanTaskManager;
import model.CleanTaskItem;

/**
 * The app's accessibility service. Started with action "1" (AccessibilityServiceStarter), it
 * stops in the background the apps that CleanTaskManager was given.
 */
public class FileAccessbilityService extends AccessibilityService {

    public static final String ACTION_STOP_APPS = "1";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP_APPS.equals(intent.getAction())) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (CleanTaskItem item : CleanTaskManager.getInstance().takeTasks()) {
                am.killBackgroundProcesses(item.getPackageName());
            }
        }
        // With START_NOT_STICKY, a killed service is recreated only for a new start request, so a
        // stop request is never replayed later.
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
