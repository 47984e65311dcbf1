/*
 * Opens GdprDialogActivity with the Intent from createIntent, taps agree or reject, tears the page
 * down, and checks the choice through AdSdk. The default passed to each AdSdk getter is the
 * opposite of the expected value, so a pass shows a stored value was read.
 */
package com.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sdk.api.AdSdk;
import com.sdk.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The consent page as GdprDialogActivity.show opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprDialogActivityTest {

    @Test
    public void agreeStoresPersonalizedAndPageIsNotShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GdprDialogActivity> page =
                Robolectric.buildActivity(GdprDialogActivity.class, GdprDialogActivity.createIntent(app)).setup();
        page.get().findViewById(R.id.tv_agree).performClick();
        assertTrue(page.get().isFinishing());
        // The page is paused, stopped and destroyed before the stored values are read.
        page.pause().stop().destroy();

        assertTrue(AdSdk.isPersonalizationEnabled(app, false));
        assertTrue(AdSdk.isGdprDialogShowed(app, false));
        // Earlier starts are cleared, so a null below means show started nothing.
        shadowOf(app).clearNextStartedActivities();
        GdprDialogActivity.show(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rejectStoresNotPersonalized() {
        Application app = RuntimeEnvironment.getApplication();
        // Personalization is set to true first, so reading false afterwards can only come from the
        // reject tap.
        AdSdk.setPersonalizationEnabled(app, true);
        ActivityController<GdprDialogActivity> page =
                Robolectric.buildActivity(GdprDialogActivity.class, GdprDialogActivity.createIntent(app)).setup();
        page.get().findViewById(R.id.tv_reject).performClick();
        page.pause().stop().destroy();

        assertFalse(AdSdk.isPersonalizationEnabled(app, true));
    }
}
