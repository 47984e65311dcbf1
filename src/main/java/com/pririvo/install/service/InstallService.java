/*
 * Turns one install event into one notification and then stops. onStartCommand pulls the
 * PackageInfo from the intent. showAnalysisNotification makes sure the channel exists, works out
 * the app's name, wraps an intent for NotifySplashActivity in a PendingIntent and posts the
 * notification. The service keeps no state between starts.
 */
package com.pririvo.install.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pririvo.R;

import app.sysinfo.SystemUtils;

/**
 * Started by AppInitializer when an app is installed, with the new package's info in
 * "install_pkg_info". Posts a notification whose tap opens the install analysis through
 * NotifySplashActivity (type 5), which hands the package info on to AnalysisActivity.
 */
public class InstallService extends Service {
    /**
     * Every install notification uses this fixed id, so a new install replaces the previous
     * notification instead of adding a second one. The same value is the PendingIntent's request
     * code.
     */
    private static final int NOTIFY_ID = 101;
    private static final String CHANNEL_ID = "install_analysis";
    /**
     * Named by a string and set with setClassName, so this class needs no compile-time reference
     * to the splash activity.
     */
    private static final String SPLASH_ACTIVITY = "com.pririvo.mvp.ui.activity.NotifySplashActivity";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, posts nothing, but the service still stops.
        PackageInfo packageInfo = intent == null ? null : intent.getParcelableExtra("install_pkg_info");
        if (packageInfo != null) {
            showAnalysisNotification(packageInfo);
        }
        // Stops only if startId is the latest start, so a newer start still being handled is not
        // cut short. START_NOT_STICKY keeps the system from restarting the service after it is
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showAnalysisNotification(PackageInfo packageInfo) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Channels exist only from Android O, and one creation is enough: after that the lookup
        // finds the channel and the block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_analysis), NotificationManager.IMPORTANCE_HIGH));
        }
        // Falls back to the package name when the info carries no applicationInfo.
        CharSequence appName = packageInfo.applicationInfo != null
                ? packageInfo.applicationInfo.loadLabel(getPackageManager()) : packageInfo.packageName;

        Intent splashIntent = new Intent().setClassName(this, SPLASH_ACTIVITY);
        splashIntent.putExtra("type", 5);
        splashIntent.putExtra("come_from", "pop_from_install");
        // Records when the notification is posted, not when it is tapped.
        splashIntent.putExtra("come_start_time", System.currentTimeMillis());
        splashIntent.putExtra("install_pkg_info", packageInfo);
        // Needed because a service starts the activity from outside any activity task.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFY_ID, splashIntent,
                SystemUtils.getPendingIntentFlagsImmutable());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_app_analysis)
                .setContentTitle(getString(R.string.app_analysis))
                .setContentText(getString(R.string.install_notify_text, appName))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
