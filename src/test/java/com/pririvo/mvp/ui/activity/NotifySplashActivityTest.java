/*
 * Checks what NotifySplashActivity starts for a given "type" extra once its splash delay has
 * passed. It should start a home DocumentsActivity with CLEAR_TASK, followed by the type's own
 * screen. start builds and sets up the activity, then advances the main looper so the delayed
 * launch runs. Each test then pops the started intents from the application shadow. The two cases
 * are an ordinary screen (type 2) and a target that is itself the home tab (type 10).
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvoro.filemaster.DocumentsActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The notification trampoline opens home with the type's screen on top. */
@RunWith(RobolectricTestRunner.class)
public class NotifySplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void start(int type) {
        Intent intent = new Intent(app, NotifySplashActivity.class).putExtra("type", type);
        Robolectric.buildActivity(NotifySplashActivity.class, intent).setup();
        // Advances the paused main looper by exactly splashDelay, so a launch posted with that
        // delay has run before any assertion reads the started intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
    }

    /** startActivities([home, target]): the last started comes out first. */
    @Test
    public void typeOpensHomeThenItsScreen() {
        start(2);
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(2, target.getIntExtra("type", 0));
        // The screen on top must not carry CLEAR_TASK, because that flag would wipe the home
        // screen started beneath it.
        assertEquals(0, target.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentsActivity.class.getName(), home.getComponent().getClassName());
        // Type 2 sends home to tab 0, while the home-tab target below asks for tab 1 itself.
        assertEquals(0, home.getIntExtra("main_tab", -1));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A home tab target clears the task itself, so only one home screen stays. */
    @Test
    public void homeTabTargetKeepsClearTaskAndHomeGetsNoTabOfItsOwn() {
        start(10);
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra("main_tab", -1));
        assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The second intent is the plain home, with no main_tab extra.
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("main_tab"));
        // A third pop returns null, so exactly two screens were started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
