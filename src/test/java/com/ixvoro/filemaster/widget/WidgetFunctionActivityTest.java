/*
 * Opens the widget page as the settings entry would, taps its media-widget button, and looks for
 * the callback broadcast the pin request produced. It then hands that broadcast to a new
 * AddWidgetBroadcastReceiver and checks that the widget_add_success event carries the widget type
 * and the page's from extra.
 */
package com.ixvoro.filemaster.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.amber.lib.statistical.StatisticalManager;
import com.ixvoro.filemaster.receiver.AddWidgetBroadcastReceiver;
import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget page pins a widget through the launcher, which calls the app back once it is placed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFunctionActivityTest {

    @Test
    public void mediaWidgetIsPinnedAndReportedWithItsType() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks pin requests as supported on the shadow widget manager, so the page takes its pin
        // path.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        Activity page = Robolectric.buildActivity(WidgetFunctionActivity.class,
                new Intent(app, WidgetFunctionActivity.class).putExtra("from", "setting")).setup().get();

        page.findViewById(R.id.settings_add_to_home_02).performClick();

        // The launcher's callback is the app's own receiver, with the widget's type and page.
        Intent placed = null;
        // Keeps the last intent aimed at the receiver. If none was sent, placed stays null and the
        // next assertion throws.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getComponent() != null && AddWidgetBroadcastReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                placed = sent;
            }
        }
        assertEquals("widget6", placed.getStringExtra("type"));
        // Delivers the callback straight to a fresh receiver, as the launcher would once the
        // widget is placed.
        new AddWidgetBroadcastReceiver().onReceive(app, placed);
        StatisticalManager.Event last = null;
        // Keeps the last widget_add_success among all events sent so far, which is the one this
        // receiver just logged.
        for (StatisticalManager.Event event : StatisticalManager.getInstance().getSentEvents()) {
            if ("widget_add_success".equals(event.name)) {
                last = event;
            }
        }
        assertEquals("widget6", last.params.get("type"));
        // The value comes from the from extra the page was started with.
        assertEquals("setting", last.params.get("from"));
    }
}
