/*
 * Checks that the analytics helpers hand their events to the statistics library. It registers the
 * Firebase sink, posts one event stashed with a single parameter, then posts one simple event, and
 * reads both back from the library's sent-events list and the sink's log.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.firebase.FirebaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatEventsTest {

    @Test
    public void stashedAndSimpleEventsReachTheStatisticsLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        // As AppInitializer.initFirebase registers it.
        StatisticalManager.getInstance().addEventAble(FirebaseEvent.getInstance());

        StatEvents.stashEventParam(context, "IAP_entry_toolkit_show", "free_or_paid", "free");
        StatEvents.notifyEventSimple(context, "batteryoptimize_use");

        List<StatisticalManager.Event> sent = StatisticalManager.getInstance().getSentEvents();
        // The two events are the last two in send order, the stashed one before the simple one;
        // reading from the end ignores whatever app start sent earlier.
        StatisticalManager.Event stashed = sent.get(sent.size() - 2);
        assertEquals("IAP_entry_toolkit_show", stashed.name);
        assertEquals(Collections.singletonMap("free_or_paid", "free"), stashed.params);
        assertEquals("batteryoptimize_use", sent.get(sent.size() - 1).name);
        // The sink logs an event as its name followed by its parameters in braces, as key=value.
        assertTrue(FirebaseEvent.getInstance().getLoggedEvents().contains("IAP_entry_toolkit_show{free_or_paid=free}"));
    }
}
