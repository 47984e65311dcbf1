/*
 * Opens the locker guide dialog twice. The first instance must name the switch in both texts and
 * finish when a LockerEvent is posted on the default EventBus. The second must finish by itself
 * once eight seconds of main-looper time pass.
 */
package com.pririvo.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lockerutil.LockerEvent;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {

    @Test
    public void namesTheSwitchAndClosesOnTheLockerEventOrAfterEightSeconds() {
        GuideDialogActivity guide = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();
        assertEquals("File Master", ((TextView) guide.findViewById(R.id.text_turn_locker)).getText().toString());
        assertEquals("Find \"File Master\" and turn it on",
                ((TextView) guide.findViewById(R.id.id_dialog_msg)).getText().toString());
        assertFalse(guide.isFinishing());
        EventBus.getDefault().post(new LockerEvent());
        // Checked right after post with no looper idle, so the finish must happen during the post
        // call.
        assertTrue(guide.isFinishing());

        // A separate instance, so the timed close is checked apart from the event close.
        GuideDialogActivity idle = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();
        // Advances the paused main looper's clock by 8 s and runs the tasks that come due,
        // including the delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(idle.isFinishing());
    }
}
