/*
 * Draws a memory-usage widget: a title, a horizontal bar image, four text lines and a button that
 * opens the splash activity set up for phone boost. Samsung devices get a separate layout, and
 * both layouts are filled through the same view ids. The bar is a custom view inflated off-screen
 * and handed to RemoteViews as a bitmap. onUpdate redraws each given id, and onDisabled logs
 * removal as "widget3".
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
import app.sysinfo.SystemUtils;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.WidgetHorizontalProgressBar;

import app.sysinfo.DeviceUtils;

/**
 * Implementation of App Widget functionality.
 */
public class BoostUseWidget extends AppWidgetProvider {

    private static void setClickIntents(RemoteViews view, Context context) {
        // The root's click handler is cleared, so only the boost icon opens the activity. It uses
        // request code 1020 and always takes the immutable-flag helper, with no version check.
        view.setOnClickPendingIntent(R.id.layout_widget_ram_use, null);

        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("FROM", "phone_boost");
        intent.putExtra("needscan", true);
        intent.putExtra("come_from", "widget3");
        PendingIntent phone_boost_pendingIntent = PendingIntent.getActivity(context, 1020, intent, SystemUtils.getPendingIntentFlagsImmutable());
        view.setOnClickPendingIntent(R.id.iv_ram_boost, phone_boost_pendingIntent);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                               int appWidgetId) {

        RemoteViews views;
        // TextUtils.equals is null-safe and case-sensitive. A manufacturer string of "Samsung" or
        // null therefore falls back to the default layout.
        if (TextUtils.equals(DeviceUtils.getManufacturer(), "samsung")) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_ram_use_02);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_ram_use);

        }
        String title = context.getString(R.string.widget_ram_used);
        views.setTextViewText(R.id.tv_widgetTitle, title);

        setClickIntents(views, context);

        // 获得内存使用比例
        int memory = SystemUtils.getMemoryUsedPercent(context);

        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.widget_storage_progress, null,false);

        WidgetHorizontalProgressBar mProgress = v.findViewById(R.id.progressBar);
        // All three drawables are passed with the CLEAN style. WidgetHorizontalProgressBar decides
        // which one a given percent uses.
        mProgress.setProgress(memory, context.getDrawable(R.drawable.widget_progress_bar), context.getDrawable(R.drawable.widget_progress_bar_yellow), context.getDrawable(R.drawable.widget_progress_bar_orange), WidgetHorizontalProgressBar.ProgressStyle.CLEAN);

        // If the conversion returns null, the layout's own image is left in place.
        Bitmap bitmap = SystemUtils.viewToBitmap(v);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.ram_progressBar, bitmap);
        }

        // The four entries are indexed directly, so the helper must return at least four strings
        // or this line throws.
        String[] strings = SystemUtils.getMemoryDisplayStrings(context);
        views.setTextViewText(R.id.tv_ramInfo1, strings[0]);
        views.setTextViewText(R.id.tv_ramInfo2, strings[1]);
        views.setTextViewText(R.id.tv_ramInfo3, strings[2]);
        views.setTextViewText(R.id.tv_ramInfo4, strings[3]);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {
        StatEvents.sendEventWithParam(context, "widget_remove", "type", "widget3");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Each id is redrawn independently with freshly read values.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
