/*
 * Adds each home-screen widget through ShadowAppWidgetManager and reads the texts of the view
 * drawn for it. Expected values come from the same utility classes on the same host, so the checks
 * hold whatever memory, storage or battery the host reports. Taps on the drawn views start
 * activities, which are read from the app's started-activity queue. The shortcut tests also run
 * NotifySplashActivity through its delay to see the home-screen intent it finally starts.
 */
package com.pririvo.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.filemaster.model.MediasUseWidget;
import com.ixvoro.filemaster.model.SearchUseWidget;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import app.net.StorageUtils;
import app.sysinfo.SystemUtils;

/**
 * The home-screen widgets as the launcher adds and updates them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit builds a new instance for each test, so these fields are resolved against the
     * application of the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Creates a widget id bound to the provider with the given layout, then returns the view drawn
     * for that id after the provider's update.
     */
    private View add(Class<? extends AppWidgetProvider> provider, int layout) {
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void boostWidgetShowsDeviceMemory() {
        View widget = add(BoostUseWidget.class, R.layout.widget_ram_use);
        // The widget must show entries 0 and 3 of the helper's array.
        String[] memory = SystemUtils.getMemoryDisplayStrings(app);
        assertEquals(memory[0], text(widget, R.id.tv_ramInfo1));
        assertEquals(memory[3], text(widget, R.id.tv_ramInfo4));
    }

    @Test
    public void storageWidgetShowsDeviceStorage() {
        View widget = add(StorageUseWidget.class, R.layout.widget_storage_use);
        // StorageUtils reads hidden StorageManager volumes; where the host has none it gives nulls,
        // which the widget shows empty.
        String[] storage = StorageUtils.getStorageUsageTexts(app);
        assertEquals(storage[0] == null ? "" : storage[0], text(widget, R.id.tv_storageInfo1));
    }

    @Test
    public void batteryWidgetShowsLevelAndOpensSaver() {
        View widget = add(BatteryUseWidget.class, R.layout.widget_battery_use);
        // Either a plain number or N/A, with no percent sign here.
        assertTrue(text(widget, R.id.battery_percent).matches("\\d+|N/A"));

        widget.findViewById(R.id.btn_optimize).performClick();
        // The optimize button leads to the splash screen first, not straight to a saver screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void temperatureAndPhoneStatusWidgetsRender() {
        View temperature = add(TemperatureUseWidget.class, R.layout.widget_temp_use);
        assertEquals(app.getString(R.string.temp_widget_title), text(temperature, R.id.temp_title));
        View phone = add(PhoneStatusWidget.class, R.layout.widget_phone_status);
        // The phone-status widget adds a percent sign, unlike the battery one.
        assertTrue(text(phone, R.id.ram_percent).matches("\\d+%|N/A"));
    }

    /** A shortcut's tap goes through NotifySplashActivity to the home screen it names. */
    private Intent tapShortcut(Class<? extends AppWidgetProvider> provider, int type) {
        // Every shortcut provider uses the same widget_shortcut layout, and only the type extra
        // tells them apart.
        add(provider, R.layout.widget_shortcut).findViewById(R.id.widget_shortcut_title).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), splash.getComponent().getClassName());
        // 0 is the fallback if type is missing, so a missing extra fails for types 10 and 11.
        assertEquals(type, splash.getIntExtra("type", 0));
        Robolectric.buildActivity(NotifySplashActivity.class, splash).setup();
        // Idling exactly splashDelay runs the splash's delayed forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
        // The splash intent was already taken off the queue, so the next one is the home screen.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mediasAndSearchShortcutsOpenTheirHomeTabs() {
        // Type 10 must open main_tab 1 with show_medias set.
        Intent medias = tapShortcut(MediasUseWidget.class, 10);
        assertEquals(1, medias.getIntExtra("main_tab", -1));
        assertTrue(medias.getBooleanExtra("show_medias", false));
        // Clears any leftover starts so the search tap reads only its own intents.
        shadowOf(app).clearNextStartedActivities();
        Intent search = tapShortcut(SearchUseWidget.class, 11);
        // Type 11 must open main_tab 2 with show_search set.
        assertEquals(2, search.getIntExtra("main_tab", -1));
        assertTrue(search.getBooleanExtra("show_search", false));
    }
}
