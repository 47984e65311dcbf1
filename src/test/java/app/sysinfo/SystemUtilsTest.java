package app.sysinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    /**
     * From API 31 a PendingIntent must say whether it is mutable. The notification and widget
     * intents are immutable; the pin-widget callback must stay mutable so the launcher can add the
     * new widget's id.
     */
    @Test
    public void pendingIntentFlagsStateTheirMutability() {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent fixed = PendingIntent.getActivity(context, 1, new Intent(Intent.ACTION_MAIN),
                SystemUtils.getPendingIntentFlagsImmutable());
        PendingIntent fillable = PendingIntent.getBroadcast(context, 1001, new Intent("widget.pinned"),
                SystemUtils.getPendingIntentFlags());

        assertTrue(fixed.isImmutable());
        assertFalse(fillable.isImmutable());
    }
}
