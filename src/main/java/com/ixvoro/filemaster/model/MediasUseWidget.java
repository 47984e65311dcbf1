/*
 * Builds the medias shortcut widget. Each update fills the shared shortcut layout with the medias
 * title and a tap intent, then pushes those same views to every widget id the system passes in.
 * The type and come_from extras tell NotifySplashActivity which page to open and where the tap
 * came from.
 */
package com.ixvoro.filemaster.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import app.sysinfo.SystemUtils;

/**
 * Home-screen shortcut ("widget6"): a tap opens the home screen with its medias page through
 * NotifySplashActivity (type 10).
 */
public class MediasUseWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_shortcut);
        views.setTextViewText(R.id.widget_shortcut_title, context.getString(R.string.widget_medias));
        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("come_from", "widget6");
        // Android ignores extras when it matches PendingIntents, so this request code (10100) has
        // to differ from the search shortcut's 10110; if they shared one, both widgets could fire
        // the same intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10100, intent, SystemUtils.getPendingIntentFlagsImmutable());
        views.setOnClickPendingIntent(R.id.widget_shortcut_title, pendingIntent);
        // One RemoteViews serves every id; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
