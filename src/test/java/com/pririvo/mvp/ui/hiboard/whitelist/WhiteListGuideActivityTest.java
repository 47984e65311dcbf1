/*
 * Checks that the whitelist screen's info button starts the guide page and that the guide shows
 * the whitelist explanation text. The intent recorded from the list screen is reused to build the
 * guide, so the guide starts with the same extras the real tap would send.
 */
package com.pririvo.mvp.ui.hiboard.whitelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.whitelist.clean.CleanWhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The whitelist screen's info button opens the guide, which explains what the whitelist does. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListGuideActivityTest {

    @Test
    public void infoButtonOpensTheGuideText() {
        Application app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(CleanWhiteListActivity.class).setup().get();
        // Clears any activity the list screen started during setup, so the next recorded start can
        // only come from the click below.
        shadowOf(app).clearNextStartedActivities();

        list.findViewById(R.id.img_menu).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WhiteListGuideActivity.class.getName(), started.getComponent().getClassName());

        // The guide's content view is expected to hold a single TextView as its first child, and
        // the test compares that view's text with the string resource.
        Activity guide = Robolectric.buildActivity(WhiteListGuideActivity.class, started).setup().get();
        ViewGroup content = guide.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.clean_whitelist_guide),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
