/*
 * Starts the toolbar notification service with a COMMAND extra and checks the notification it
 * posts under id 9528. The two static helpers are shared by all three tests: start builds, creates
 * and starts the service with startId 1, and toolbar reads the posted notification back from
 * Robolectric's notification manager, or null if none is posted. The tests cover "show" posting a
 * foreground toolbar whose boost tile opens the splash screen, a later "hide_notify" to the same
 * service removing it, and the saved toolbar switch set to off keeping "show" from posting
 * anything.
 */
package com.pririvo.mvp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The toolbar service started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationUiServiceTest {

    static ServiceController<NotificationUiService> start(Context context, String command) {
        Intent intent = new Intent(context, NotificationUiService.class).putExtra("COMMAND", command);
        // Runs onCreate and then onStartCommand with flags 0 and startId 1, and returns the
        // controller so a test can send the same instance later commands.
        return Robolectric.buildService(NotificationUiService.class, intent).create().startCommand(0, 1);
    }

    static Notification toolbar(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under this id, which the hide and switch-off tests
        // rely on.
        return shadowOf(manager).getNotification(9528);
    }

    @Test
    public void showPostsToolbarWhoseTileOpensSplash() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<NotificationUiService> service = start(app, "show");

        Notification notification = toolbar(app);
        assertNotNull(notification);
        // Started with startForegroundService, so it must be in the foreground with the toolbar.
        assertEquals(9528, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("notification_tools", notification.getChannelId());
        // Applying the RemoteViews into a throwaway parent inflates a real view tree, so its child
        // views can be looked up and clicked.
        View tiles = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.ll_action_boost).getVisibility());

        // Clicking the applied tile fires its click intent, which Robolectric records as a started
        // activity on the application.
        tiles.findViewById(R.id.ll_action_boost).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals("phone_boost", started.getStringExtra("FROM"));
    }

    @Test
    public void hideNotifyRemovesToolbar() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<NotificationUiService> service = start(app, "show");
        assertNotNull(toolbar(app));

        Intent hide = new Intent(app, NotificationUiService.class).putExtra("COMMAND", "hide_notify");
        // Reuses the controller from "show" with startId 2, so the command reaches the same
        // running instance that posted the toolbar.
        service.withIntent(hide).startCommand(0, 2);
        assertNull(toolbar(app));
    }

    @Test
    public void toolbarSwitchOffPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The file and key names must match the ones the service reads. apply updates the
        // in-memory preferences at once, so the service started next already sees false.
        app.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("notification_toolbar", false).apply();
        start(app, "show");
        assertNull(toolbar(app));
    }
}
