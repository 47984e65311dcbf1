/*
 * Launches VipActivity with a plain intent and nothing bought, then compares its text with the
 * vip_not_purchased string. The text is read from the first child of the content frame, treated as
 * a TextView.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The premium page as the Me tab's row opens it: with nothing bought, it says so. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Test
    public void withNothingBoughtPremiumIsNotActive() {
        Application app = RuntimeEnvironment.getApplication();
        Activity vip = Robolectric.buildActivity(VipActivity.class, new Intent(app, VipActivity.class)).setup().get();
        // The page's view is expected directly under android.R.id.content, so wrapping it in
        // another layout would break the cast below.
        ViewGroup content = vip.findViewById(android.R.id.content);
        assertEquals(app.getString(com.pririvo.R.string.vip_not_purchased),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
