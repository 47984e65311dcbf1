/*
 * Posts the toolbar notification 9528 by starting NotificationUiService with COMMAND show, then
 * opens the settings screen and lays out its list to find and tap the toolbar switch row. The tap
 * must start the service again. Fed back into the same service controller, that intent must remove
 * 9528, and notification_toolbar must be stored as false. The install version written first makes
 * the screen list the toolbar switches.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import app.prefs.PreferenceUtils;

/**
 * The notification settings screen as the settings page opens it (extra from=setting).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void toolbarSwitchOffRemovesToolbar() {
        Application app = RuntimeEnvironment.getApplication();
        // A new install (version 152 and later) lists the toolbar switches.
        app.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE).edit()
                .putLong("installed_version_code", 200).apply();
        // Kept as a controller so the later hide intent reaches the same service instance that
        // posted 9528.
        ServiceController<NotificationUiService> service = Robolectric.buildService(NotificationUiService.class,
                new Intent(app, NotificationUiService.class).putExtra("COMMAND", "show")).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(9528));

        Activity activity = Robolectric.buildActivity(NotificationSettingActivity.class,
                new Intent(app, NotificationSettingActivity.class).putExtra("from", "setting")).setup().get();
        RecyclerView list = activity.findViewById(R.id.notify_setting_list);
        // RecyclerView only creates child rows during layout. A 1080 by 5000 pass binds enough
        // rows for the toolbar row to be among the children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View toolbarRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_setting_notification_title);
            View toggle = row.findViewById(R.id.switchcompat_setting_notificaiton_boost);
            // The toolbar row, not the toolbar section's header of the same title.
            if (app.getString(R.string.notification_group_toolbar).contentEquals(title.getText())
                    && toggle.getVisibility() == View.VISIBLE) {
                // If several rows match, the last one is kept.
                toolbarRow = row;
            }
        }
        assertNotNull(toolbarRow);
        // Cleared so the next started service is the one the tap sends.
        shadowOf(app).clearStartedServices();
        toolbarRow.findViewById(R.id.switchcompat_setting_notificaiton_boost).performClick();

        Intent hide = shadowOf(app).getNextStartedService();
        // Second start of the same service, so startId 2.
        service.withIntent(hide).startCommand(0, 2);
        assertNull(notifications.getNotification(9528));
        // The default is true, so reading false shows the switch wrote the preference.
        assertFalse(PreferenceUtils.getBoolean(app, "notification_toolbar", true));
    }
}
