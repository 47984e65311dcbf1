/*
 * Builds a combined status widget. It shows the current time and date, three bar images for
 * memory, storage and battery with their readouts, and three buttons that open the splash activity
 * for boost, junk clean and battery saving. One of three layouts is chosen by SystemUtils version
 * checks, and the battery block is hidden when the new-install check passes. Each bar is a freshly
 * inflated off-screen view turned into a bitmap, because RemoteViews cannot show custom views.
 * onUpdate redraws each given id, and onDisabled logs removal as "widget1".
 */
package com.pririvo.mvp.model;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import app.analytics.StatEvents;
import app.init.AppInitializer;
import app.net.StorageUtils;
import app.sysinfo.SystemUtils;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.WidgetHorizontalProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class PhoneStatusWidget extends AppWidgetProvider {

    /**
     * Request codes 1014, 1015 and 1016 keep the three PendingIntents to the same activity
     * separate. The intents differ only in the type and FROM extras the splash activity receives.
     */
    private static void setClickIntents(RemoteViews view, Context context) {

        view.setOnClickPendingIntent(R.id.layout_widget_phone_status, null);

        Intent intent01 = new Intent(context, NotifySplashActivity.class);
        intent01.putExtra("type", 1);
        intent01.putExtra("FROM", "phone_boost");
        intent01.putExtra("needscan", true);
        intent01.putExtra("come_from", "widget1");
        PendingIntent phone_boost_pendingIntent = PendingIntent.getActivity(context, 1014, intent01, SystemUtils.getPendingIntentFlagsImmutable());
        view.setOnClickPendingIntent(R.id.iv_boost, phone_boost_pendingIntent);

        Intent intent02 = new Intent(context, NotifySplashActivity.class);
        intent02.putExtra("type", 2);
        intent02.putExtra("needscan", true);
        intent02.putExtra("come_from", "widget1");
        PendingIntent junk_clean_pendingIntent = PendingIntent.getActivity(context, 1015, intent02, SystemUtils.getPendingIntentFlagsImmutable());
        view.setOnClickPendingIntent(R.id.iv_clean, junk_clean_pendingIntent);

        Intent intent03 = new Intent(context, NotifySplashActivity.class);
        intent03.putExtra("type", 1);
        intent03.putExtra("FROM", "battery_saver");
        intent03.putExtra("needscan", true);
        intent03.putExtra("come_from", "widget1");
        PendingIntent battery_saver_pendingIntent = PendingIntent.getActivity(context, 1016, intent03, SystemUtils.getPendingIntentFlagsImmutable());
        view.setOnClickPendingIntent(R.id.iv_power, battery_saver_pendingIntent);


    }
    @SuppressLint("UseCompatLoadingForDrawables")
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId) {
        int remoteId ;
        // The checks run in order. A version that passes both gets layout 03, because the
        // 188-or-later test comes first.
        if (SystemUtils.isVersion188OrLater(context)) {
            remoteId = R.layout.widget_phone_status_03;
        } else if (SystemUtils.isNewInstallVersion(context)) {
            remoteId = R.layout.widget_phone_status_02;
        } else {
            remoteId = R.layout.widget_phone_status;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), remoteId);
        views.setOnClickPendingIntent(R.id.layout_widget_phone_status, null);
        // The battery block is hidden whenever this check passes, even when layout 03 was picked
        // above.
        if (SystemUtils.isNewInstallVersion(context)) {
            views.setViewVisibility(R.id.ll_battery, View.GONE);
        }

        setClickIntents(views, context);

        String ram_title = context.getString(R.string.memory);
        views.setTextViewText(R.id.tv_ram, ram_title);

        String storage_title = context.getString(R.string.widget_storage);
        views.setTextViewText(R.id.tv_storage, storage_title);

        String batter_title = context.getString(R.string.battery);
        views.setTextViewText(R.id.tv_battery, batter_title);

        // The time is read once per draw, so the displayed clock only changes on the next widget
        // update. The time uses a 24-hour hours:minutes pattern. The date shows the full weekday,
        // abbreviated month and day in the default locale's language.
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM d", Locale.getDefault());
        SimpleDateFormat formatter01 = new SimpleDateFormat("HH:mm");
        formatter01.format(calendar.getTime());
        views.setTextViewText(R.id.tv_time, formatter01.format(calendar.getTime()));
        views.setTextViewText(R.id.tv_date, formatter.format(calendar.getTime()));

        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar mProgress = v.findViewById(R.id.progressBar);
        int usedPercent = SystemUtils.getMemoryUsedPercent(context);
        // A value of 0 shows "N/A". Otherwise, for example, 63 becomes "63%" in the default
        // locale's digits. The bar still receives the raw value, including 0.
        if (usedPercent == 0) {
            views.setTextViewText(R.id.ram_percent, "N/A");
        } else {
            views.setTextViewText(R.id.ram_percent, String.format(Locale.getDefault(), "%d", usedPercent) + "%");
        }
        mProgress.setProgress(usedPercent, context.getDrawable(R.drawable.widget_progress_bar), context.getDrawable(R.drawable.widget_progress_bar_yellow), context.getDrawable(R.drawable.widget_progress_bar_orange), WidgetHorizontalProgressBar.ProgressStyle.CLEAN);
        Bitmap bitmap = SystemUtils.viewToBitmap(v);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.iv_ram, bitmap);
        }

        // A new view is inflated for each bar, so the storage and battery bitmaps are not drawn
        // over the memory one.
        v = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        mProgress = v.findViewById(R.id.progressBar);
        String[] strings = StorageUtils.getStorageUsageTexts(context);
        // The four storage texts are joined into one label with no separator between them.
        String size = strings[0] + strings[1] +  strings[2] +  strings[3];
        // The ratio is scaled to 100, truncated, then subtracted from 100. For example, a ratio of
        // 0.374 gives 37 after the cast, so the bar shows 63.
        int percent = 100 - (int)(StorageUtils.getStorageUsageRatio(context) * 100);

        if (size == null) {
            views.setTextViewText(R.id.size, "N/A");
        } else {
            views.setTextViewText(R.id.size, size);
        }
        mProgress.setProgress(percent, context.getDrawable(R.drawable.widget_progress_bar), context.getDrawable(R.drawable.widget_progress_bar_yellow), context.getDrawable(R.drawable.widget_progress_bar_orange), WidgetHorizontalProgressBar.ProgressStyle.CLEAN);
        bitmap = SystemUtils.viewToBitmap(v);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.iv_storage, bitmap);
        }

        // The same level drives both the text (0 shows "N/A", otherwise it carries a "%") and the
        // BATTERY-style bar.
        int n = AppInitializer.getInstance().getBatteryLevel();
        if (n == 0) {
            views.setTextViewText(R.id.battery_percent, "N/A");
        } else {
            views.setTextViewText(R.id.battery_percent, String.format(Locale.getDefault(), "%d", n) + "%");
        }
        v = LayoutInflater.from(context).inflate(R.layout.widget_progress, null,false);
        mProgress = v.findViewById(R.id.progressBar);
        // Unlike the memory and storage bars, the battery bar uses the BATTERY style.
        mProgress.setProgress(n, context.getDrawable(R.drawable.widget_progress_bar), context.getDrawable(R.drawable.widget_progress_bar_yellow), context.getDrawable(R.drawable.widget_progress_bar_orange), WidgetHorizontalProgressBar.ProgressStyle.BATTERY);

        bitmap = SystemUtils.viewToBitmap(v);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.iv_battery, bitmap);
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        StatEvents.sendEventWithParam(context, "widget_remove", "type", "widget1");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id gets the same freshly read values and its own RemoteViews.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
