package com.ixvoro.filemaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import app.analytics.StatEvents;

/**
 * The launcher calls back here once a widget asked for with requestPinAppWidget is on the home
 * screen. Reports widget_add with the widget's type ("widget1" to "widget7") and the page it came
 * from.
 */
public class AddWidgetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> params = new HashMap<>();
        String type = intent.getStringExtra("type");
        params.put("type", TextUtils.isEmpty(type) ? "widget1" : type);
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        StatEvents.sendEventWithParams(context, "widget_add", params);
    }
}
