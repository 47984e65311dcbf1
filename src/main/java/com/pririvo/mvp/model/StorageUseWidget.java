/*
 * Draws a storage widget: a title, four storage text lines, a horizontal bar image and a button
 * that opens the splash activity for junk cleaning. Samsung devices get a separate layout. The bar
 * value is 100 minus the storage ratio as a percent, drawn in an off-screen view and passed as a
 * bitmap. onUpdate redraws each id, and onDisabled logs removal as "widget2".
 */
package com.pririvo.mvp.model;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import app.analytics.StatEvents;
import app.net.StorageUtils;
import app.sysinfo.SystemUtils;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.WidgetHorizontalProgressBar;

import app.sysinfo.DeviceUtils;

/**
 * Implementation of App Widget functionality.
 */
public class StorageUseWidget extends AppWidgetProvider {

    private static void setClickIntents(RemoteViews view, Context context) {
        // Clears the root's click handler, so only the clean icon opens the activity. It uses
        // request code 1019 and type 2, with no FROM extra.
        view.setOnClickPendingIntent(R.id.layout_widget_storage_use, null);

        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("needscan", true);
        intent.putExtra("come_from", "widget2");
        PendingIntent junk_clean_pendingIntent = PendingIntent.getActivity(context, 1019, intent, SystemUtils.getPendingIntentFlagsImmutable());
        view.setOnClickPendingIntent(R.id.iv_storage_clean, junk_clean_pendingIntent);

    }
    @SuppressLint("UseCompatLoadingForDrawables")
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId) {

        RemoteViews views;
        // The comparison is case-sensitive and null-safe. Any manufacturer string other than
        // exactly "samsung" gets the default layout.
        if (TextUtils.equals(DeviceUtils.getManufacturer(),"samsung")) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_storage_use_02);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_storage_use);

        }
        views.setOnClickPendingIntent(R.id.layout_widget_storage_use, null);

        String storage_title = context.getString(R.string.storage_tip);
        views.setTextViewText(R.id.tv_widgetTitle, storage_title);

        // Entries 0 to 3 are indexed directly, so an array shorter than four makes this throw.
        String[] strings = StorageUtils.getStorageUsageTexts(context);
        views.setTextViewText(R.id.tv_storageInfo1, strings[0]);
        views.setTextViewText(R.id.tv_storageInfo2, strings[1]);
        views.setTextViewText(R.id.tv_storageInfo3, strings[2]);
        views.setTextViewText(R.id.tv_storageInfo4, strings[3]);

        setClickIntents(views, context);

        // The cast truncates before the subtraction. A ratio of 0.8 gives 80, so 20 is drawn. A
        // ratio of 0.999 gives 99, so 1 is drawn.
        int percent = 100 - (int)(StorageUtils.getStorageUsageRatio(context) * 100);

        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.widget_storage_progress, null,false);
        WidgetHorizontalProgressBar mProgress = v.findViewById(R.id.progressBar);

        mProgress.setProgress(percent, context.getDrawable(R.drawable.widget_progress_bar), context.getDrawable(R.drawable.widget_progress_bar_yellow), context.getDrawable(R.drawable.widget_progress_bar_orange), WidgetHorizontalProgressBar.ProgressStyle.CLEAN);

        // A null bitmap leaves the layout's own image in place.
        Bitmap bitmap = SystemUtils.viewToBitmap(v);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.storage_progressBar, bitmap);
        }
        // Replaces this widget's views with the complete set built above.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {

        StatEvents.sendEventWithParam(context, "widget_remove", "type", "widget2");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
