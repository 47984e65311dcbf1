package com.pririvo.app.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import app.analytics.StatEvents;

/**
 * Top of the stack a reminder button opens: it removes the reminder (int extra notifyID), reports
 * the click (key_event_click, or notify_clean_from for the clean button) and closes, so the
 * screen below it (NotifySplashActivity) is shown.
 */
public class NotificationCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int notifyId = getIntent().getIntExtra("notifyID", -1);
        if (notifyId != -1) {
            NotificationManagerCompat.from(this).cancel(notifyId);
        }
        String click = getIntent().getStringExtra("key_event_click");
        if (TextUtils.isEmpty(click)) {
            click = getIntent().getStringExtra("notify_clean_from");
        }
        if (!TextUtils.isEmpty(click)) {
            StatEvents.sendEventWithParam(this, "notice_click", "from", click);
        }
        finish();
    }
}
