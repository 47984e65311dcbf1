package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.sysinfo.SystemUtils;

/**
 * The minute tick as AppInitializer registers it: TimeTickerReceiver hands TimeTickerService to the
 * toolbar service, which starts it, and the service posts the reminder its rules call for. The
 * classes reach the build with AppInitializer; until then these tests are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTickerTest {

    private static final String CHECKER = "com.pririvo.mvp.service.TimeTickerService";

    private final Application app = RuntimeEnvironment.getApplication();

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Notification tickAfterIdle(long idleMinutes) throws Exception {
        Class<?> receiver = load("com.pririvo.mvp.service.TimeTickerReceiver");
        Class<?> toolbar = load("com.pririvo.mvp.ui.notification.NotificationUiService");
        assumeTrue("TimeTickerReceiver is not in the build yet", receiver != null && toolbar != null);
        BroadcastReceiver tick = (BroadcastReceiver) receiver.getDeclaredConstructor().newInstance();
        // A tick with the screen on, then the screen stays off for idleMinutes until the next one.
        tick.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // SystemUtils reads the wall clock, which the host does not move: the last screen-on time
        // is moved back instead.
        Field lastOn = SystemUtils.class.getDeclaredField("lastInteractiveTime");
        lastOn.setAccessible(true);
        lastOn.setLong(null, System.currentTimeMillis() - Duration.ofMinutes(idleMinutes).toMillis());
        shadowOf(app).clearStartedServices();
        tick.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));

        Intent deliver = shadowOf(app).getNextStartedService();
        if (deliver == null) {
            return null;
        }
        assertEquals(toolbar.getName(), deliver.getComponent().getClassName());
        assertEquals("deliver", deliver.getStringExtra("COMMAND"));
        Robolectric.buildService(toolbar.asSubclass(Service.class), deliver).create().startCommand(0, 1);

        Intent checker;
        do {
            checker = shadowOf(app).getNextStartedService();
        } while (checker != null && !CHECKER.equals(checker.getComponent().getClassName()));
        assertNotNull(checker);
        Robolectric.buildIntentService(load(CHECKER).asSubclass(IntentService.class), checker)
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
        assertEquals("com.pririvo.mvp.ui.activity.NotifySplashActivity", button[0].getComponent().getClassName());
    }

    @Test
    public void tickBeforeIdleIntervalStartsNothing() throws Exception {
        assertNull(tickAfterIdle(5));
    }
}
