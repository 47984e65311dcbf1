package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;

import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.firebase.FirebaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatEventsTest {

    /**
     * StatEvents waits for x2.SettingsUtils (another part of the base layer) before it joins the
     * build, so it is reached by name; the test is skipped until then.
     */
    private static Method statEvents(String name, Class<?>... types) throws Exception {
        Class<?> type;
        try {
            type = Class.forName("app.analytics.StatEvents");
        } catch (ClassNotFoundException e) {
            type = null;
        }
        assumeTrue("StatEvents is not in the build yet", type != null);
        return type.getMethod(name, types);
    }

    @Test
    public void stashedAndSimpleEventsReachTheStatisticsLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // As AppInitializer.initFirebase registers it.
        StatisticalManager.getInstance().addEventAble(FirebaseEvent.getInstance());

        statEvents("stashEventParam", Context.class, String.class, String.class, String.class)
                .invoke(null, context, "IAP_entry_toolkit_show", "free_or_paid", "free");
        statEvents("notifyEventSimple", Context.class, String.class)
                .invoke(null, context, "batteryoptimize_use");

        List<StatisticalManager.Event> sent = StatisticalManager.getInstance().getSentEvents();
        StatisticalManager.Event stashed = sent.get(sent.size() - 2);
        assertEquals("IAP_entry_toolkit_show", stashed.name);
        assertEquals(Collections.singletonMap("free_or_paid", "free"), stashed.params);
        assertEquals("batteryoptimize_use", sent.get(sent.size() - 1).name);
        assertTrue(FirebaseEvent.getInstance().getLoggedEvents().contains("IAP_entry_toolkit_show{free_or_paid=free}"));
    }
}
