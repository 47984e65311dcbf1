package com.ixvoro.filemaster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.amber.lib.statistical.StatisticalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's callback once a widget asked for from the widget page is pinned.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWidgetBroadcastReceiverTest {

    private static StatisticalManager.Event lastAdd() {
        StatisticalManager.Event found = null;
        for (StatisticalManager.Event event : StatisticalManager.getInstance().getSentEvents()) {
            if ("widget_add".equals(event.name)) {
                found = event;
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void pinnedWidgetIsReportedWithItsTypeAndPage() {
        Application app = RuntimeEnvironment.getApplication();
        // As WidgetFunctionActivity builds the callback for the storage widget.
        Intent pinned = new Intent(app, AddWidgetBroadcastReceiver.class)
                .putExtra("type", "widget2").putExtra("from", "widget setting");
        app.sendBroadcast(pinned);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        StatisticalManager.Event event = lastAdd();
        assertEquals("widget2", event.params.get("type"));
        assertEquals("widget setting", event.params.get("from"));
    }

    @Test
    public void startPageCallbackWithoutTypeCountsAsPhoneStatusWidget() {
        Application app = RuntimeEnvironment.getApplication();
        // StartActivity pins PhoneStatusWidget ("widget1") and puts no extras on its callback.
        new AddWidgetBroadcastReceiver().onReceive(app, new Intent(app, AddWidgetBroadcastReceiver.class));
        assertEquals("widget1", lastAdd().params.get("type"));
    }
}
