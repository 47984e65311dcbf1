package com.ixvoro.filemaster.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import app.analytics.StatEvents;
import app.prefs.PreferenceUtils;
import widget.WidgetHelper;

/**
 * Called back by the launcher once a widget asked for with requestPinAppWidget is on the home
 * screen. It records the pinned provider (read by WidgetHelper) and reports the pin with the
 * widget type and the screen it came from, when the caller gave them.
 */
public class AddWidgetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        AppWidgetProviderInfo info = widgetId == AppWidgetManager.INVALID_APPWIDGET_ID ? null
                : AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
        if (info != null) {
            PreferenceUtils.putString(context, WidgetHelper.KEY_PINNED_WIDGET, info.provider.flattenToString());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(intent.getStringExtra("type")));
        params.put("from", String.valueOf(intent.getStringExtra("from")));
        StatEvents.sendEventWithParams(context, "widget_add_success", params);
    }
}
