/*
 * Calls WidgetManuallyActivity.start from a bare Activity and takes the intent it starts. It then
 * builds the steps screen from that intent and checks its toolbar title and that its page-view
 * event carries the from value given to start.
 */
package com.ixvoro.filemaster.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.amber.lib.statistical.StatisticalManager;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manual widget steps, opened by the widget page's help link through WidgetManuallyActivity.start.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetManuallyActivityTest {

    @Test
    public void helpLinkOpensStepsAndReportsItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The caller is the widget page (or the add-widget dialog on it), an Activity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetManuallyActivity.start(page, "widget setting");
        // The intent start issued from page, extras included.
        Intent opened = shadowOf(page).getNextStartedActivity();

        // Building from the captured intent means from travels through start's own extras rather
        // than through a hand-made intent.
        Activity steps = Robolectric.buildActivity(WidgetManuallyActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.add_widget_manuall_title),
                ((TextView) steps.findViewById(R.id.toolbar_title)).getText().toString());
        StatisticalManager.Event last = null;
        // The last page-view event is the one this screen sent during setup.
        for (StatisticalManager.Event event : StatisticalManager.getInstance().getSentEvents()) {
            if ("widget_add_manual_pv".equals(event.name)) {
                last = event;
            }
        }
        // "widget setting" must travel from the start argument to the event's from param.
        assertEquals("widget setting", last.params.get("from"));
    }
}
