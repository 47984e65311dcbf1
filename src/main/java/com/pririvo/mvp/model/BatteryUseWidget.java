/*
 * Renders a home-screen widget that shows the battery level as text and as a circular progress
 * image, with a button that opens a splash activity set up for battery saving. RemoteViews cannot
 * host custom views, so updateWidget inflates a progress layout locally, sets its value, converts
 * it to a bitmap and passes that image on. onUpdate redraws each widget id it receives, and
 * onDisabled sends a "widget_remove" stat tagged "widget5".
 */
package com.pririvo.mvp.model;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import app.analytics.StatEvents;
import app.init.AppInitializer;
import app.sysinfo.SystemUtils;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.PhoneBootWidgetView;

import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class BatteryUseWidget extends AppWidgetProvider {

    /**
     * First clears any click handler on the root layout. Then it binds only the optimize button,
     * using request code 1002. The distinct request code keeps this PendingIntent apart from
     * others that target the same activity, because extras alone do not distinguish
     * PendingIntents.
     */
    private static void setClickIntents(RemoteViews view, Context context) {

        view.setOnClickPendingIntent(R.id.layout_widget_battery_use, null);
        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("FROM", "battery_saver");
        intent.putExtra("needscan", true);
        intent.putExtra("come_from", "widget5");
        PendingIntent battery_saver_pendingIntent;
        // From API 23 the flags come from the SystemUtils immutable helper. Older versions use
        // FLAG_UPDATE_CURRENT, which replaces the extras of an existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            battery_saver_pendingIntent = PendingIntent.getActivity(context, 1002, intent, SystemUtils.getPendingIntentFlagsImmutable());
        } else {
            battery_saver_pendingIntent = PendingIntent.getActivity(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        view.setOnClickPendingIntent(R.id.btn_optimize, battery_saver_pendingIntent);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                               int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery_use);

        String battery_title = context.getString(R.string.battery);
        views.setTextViewText(R.id.battery_title, battery_title);

        String btn_name = context.getString(R.string.reminder_button_battery);
        views.setTextViewText(R.id.btn_optimize, btn_name);

        setClickIntents(views, context);

        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and never attached to a window. It exists only to be drawn into
        // a bitmap.
        v = inflater.inflate(R.layout.widget_cricle_progress, null,false);
        PhoneBootWidgetView phoneBootWidgetView = v.findViewById(R.id.phone_status);

        int n = AppInitializer.getInstance().getBatteryLevel();
        // The same level feeds both the circular view and the text set below.
        phoneBootWidgetView.setProgressValue(n, PhoneBootWidgetView.DisplayType.BATTERY);

        // A level of 0 shows "N/A" instead of "0". A level of 57 shows "57", written with the
        // default locale's digits.
        if (n == 0) {
            views.setTextViewText(R.id.battery_percent, "N/A");
        } else {
            views.setTextViewText(R.id.battery_percent, String.format(Locale.getDefault(), "%d", n));
        }

        Bitmap bitmap = SystemUtils.viewToBitmap(v);
        // When no bitmap is produced, the image is not set, so the layout's own content shows in
        // its place.
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.battery_progressBar, bitmap);
        }

        // Pushes the complete RemoteViews for this single id, replacing that widget's previous
        // views.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        StatEvents.sendEventWithParam(context, "widget_remove", "type", "widget5");

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is drawn independently with freshly read data.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
