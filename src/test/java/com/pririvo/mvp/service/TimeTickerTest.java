package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.prefs.PreferenceUtils;
import app.sysinfo.SystemUtils;

/**
 * The minute tick as AppInitializer registers it: TimeTickerReceiver hands TimeTickerService to the
 * toolbar service, which starts it, and the service posts the reminder its rules call for.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification tickAfterIdle(long idleMinutes) throws Exception {
        BroadcastReceiver tick = new TimeTickerReceiver();
        // SystemUtils reads the wall clock, which the host does not move: the last screen-on time
        // is moved back instead (and is now at first, whatever an earlier test left).
        Field lastOn = SystemUtils.class.getDeclaredField("lastInteractiveTime");
        lastOn.setAccessible(true);
        lastOn.setLong(null, System.currentTimeMillis());
        // A tick with the screen on, then the screen stays off for idleMinutes until the next one.
        tick.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        lastOn.setLong(null, System.currentTimeMillis() - Duration.ofMinutes(idleMinutes).toMillis());
        shadowOf(app).clearStartedServices();
        tick.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));

        Intent deliver = shadowOf(app).getNextStartedService();
        if (deliver == null) {
            return null;
        }
        assertEquals(NotificationUiService.class.getName(), deliver.getComponent().getClassName());
        assertEquals("deliver", deliver.getStringExtra("COMMAND"));
        Robolectric.buildService(NotificationUiService.class, deliver).create().startCommand(0, 1);

        Intent checker;
        do {
            checker = shadowOf(app).getNextStartedService();
        } while (checker != null && !TimeTickerService.class.getName().equals(checker.getComponent().getClassName()));
        assertNotNull(checker);
        Robolectric.buildIntentService(TimeTickerService.class, checker)
                .create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(101);
    }

    @Test
    public void tickAfterIdlePostsCpuReminder() throws Exception {
        // No thermal sensor here reads 0, an uncomfortable value, so the CPU reminder is due.
        Notification reminder = tickAfterIdle(11);
        assertNotNull(reminder);
        assertEquals("10216", reminder.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("100100", manager.getNotificationChannel("10216").getGroup());
        assertNotNull(manager.getNotificationChannelGroup("100100"));
        // Its button opens the CPU cooler through NotifySplashActivity.
        Intent[] button = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(NotifySplashActivity.class.getName(), button[0].getComponent().getClassName());
    }

    @Test
    public void tickBeforeIdleIntervalStartsNothing() throws Exception {
        assertNull(tickAfterIdle(5));
    }

    @Test
    public void tickAtThreeQuartersMemoryPostsTheMemoryReminder() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The CPU reminder was just shown, so the memory rule is the first that can apply.
        PreferenceUtils.recordCpuReminderShown(app);

        Notification reminder = tickAfterIdle(11);
        assertNotNull(reminder);
        assertEquals("10212", reminder.getChannelId());
        assertEquals(app.getString(com.pririvo.R.string.finishpage_boost_des, "75%"),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
