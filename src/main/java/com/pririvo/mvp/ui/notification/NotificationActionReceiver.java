/*
 * Forwards broadcasts to the charging listener kept by AppInitializer and does nothing when either
 * the intent or that listener is null. For the app-specific action built from the package name,
 * the integer "COMMAND" extra picks the call: 3 calls onFileAccessCheck and 1 calls onStart. Any
 * other value, including the missing-extra default of -1, calls onUpdate, and so does any other
 * action.
 */
package com.pririvo.mvp.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.charging.ChargingListener;
import app.init.AppInitializer;

public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * Asks NotificationUiService to rebuild its notification by sending it the "update" string
     * command.
     */
    public static void requestUpdate(Context context) {
        NotificationUiService.startWithCommand(context, "update");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        ChargingListener chargingListener = AppInitializer.getChargingListener();
        if (chargingListener == null) return;

        String action = intent.getAction();
        if (TextUtils.equals("com.amber.action." + context.getPackageName(), action)) {
            switch (intent.getIntExtra("COMMAND", -1)) {
                case 3:
                    chargingListener.onFileAccessCheck();
                    break;
                case 1:
                    chargingListener.onStart();
                    break;
                default:
                    chargingListener.onUpdate();
                    break;
            }
        } else {
            chargingListener.onUpdate();
        }
    }
}
