/*
 * Draws a home-screen widget that shows the CPU temperature and an optimize button.
 * TemperatureView cannot live inside RemoteViews, so updateWidget inflates it offscreen, fills it
 * with the current reading and unit, renders it to a bitmap and puts that bitmap into an image
 * view. onUpdate refreshes each widget id through the public static updateWidget, which other code
 * can also call to redraw the widget. Removing the last instance sends an analytics event tagged
 * "widget4", the same tag the button's launch intent carries.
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

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.TemperatureView;

import app.sysinfo.SystemUtils;

import app.analytics.StatEvents;

import app.prefs.PreferenceUtils;

public class TemperatureUseWidget extends AppWidgetProvider {
  /**
   * Wires the widget's click actions; the tap source travels to NotifySplashActivity as intent
   * extras.
   */
  private static void setupClickIntents(RemoteViews rootView, Context context) {
    // Gives the root layout a null click intent, so only the optimize button below gets a launch
    // action.
    rootView.setOnClickPendingIntent(R.id.layout_widget_temp_use, null);

    Intent cleanIntent = new Intent(context, NotifySplashActivity.class);
    cleanIntent.putExtra("type", 1);
    cleanIntent.putExtra("FROM", "cpu_cooler");
    cleanIntent.putExtra("needscan", true);
    cleanIntent.putExtra("come_from", "widget4");
    // Request code 1021 keeps this PendingIntent apart from others aimed at the same activity,
    // because PendingIntents with equal intents and request codes are shared.
    PendingIntent clean = PendingIntent.getActivity(context, 1021, cleanIntent, SystemUtils.getPendingIntentFlagsImmutable());
    rootView.setOnClickPendingIntent(R.id.temp_btn_optimize, clean);
  }

  @SuppressLint("UseCompatLoadingForDrawables")
  public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    // A fresh RemoteViews is built on every update, so every view the widget shows must be set
    // again here.
    RemoteViews rootView = new RemoteViews(context.getPackageName(), R.layout.widget_temp_use);
    String title = context.getString(R.string.temp_widget_title);
    rootView.setTextViewText(R.id.temp_title, title);

    String button = context.getString(R.string.reminder_button_cpu);
    rootView.setTextViewText(R.id.temp_btn_optimize, button);

    setupClickIntents(rootView, context);

    // Inflated with no parent and never attached, so it exists only to be drawn into the bitmap
    // further down.
    View view = LayoutInflater.from(context).inflate(R.layout.widget_temperature_layout, null, false);
    TemperatureView temperatureView = view.findViewById(R.id.temp_view);

    float temperature = SystemUtils.getCpuTemperature();
    temperatureView.setUnit(PreferenceUtils.getTemperatureUnit(context));
    temperatureView.setTemperature(temperature);

    // A reading of exactly 0.0 is taken as a failed read and switches the view to its error state;
    // any other value, even a low one, is shown as is.
    if (temperature == 0.0F) {
      temperatureView.setError(true);
    }

    Bitmap bitmap = SystemUtils.viewToBitmap(view);
    // When rendering gives no bitmap, the widget is still pushed with its title and button but
    // with no temperature image.
    if (bitmap != null) {
      rootView.setImageViewBitmap(R.id.temp_iv, bitmap);
    }

    appWidgetManager.updateAppWidget(appWidgetId, rootView);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Redraws each id separately; an empty array updates nothing.
    for (int appWidgetId : appWidgetIds) {
      updateWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
    // Android calls onDisabled when the last instance of this provider is removed, so this event
    // fires once per full removal and not for each widget.
    StatEvents.sendEventWithParam(context,
            "widget_remove", "type",
            "widget4");
  }
}
