package com.pririvo.app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * The reminder's close button: cancels the notification named by the int extra notifyID.
 */
public class NotificationCleanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int notifyId = intent.getIntExtra("notifyID", -1);
        if (notifyId != -1) {
            NotificationManagerCompat.from(context).cancel(notifyId);
        }
    }
}
