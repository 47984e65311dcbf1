/*
 * Checks the version and policy texts, then turns on activity resolution checking and calls
 * onTermsClick. The test expects the terms URL to open in WebViewActivity and builds that activity
 * from the intent to confirm it starts.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensPolicyPagesInTheAppWhenNoBrowserTakesThem() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        assertEquals("Privacy Policy and Terms of Service",
                ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString());

        // With checking on, startActivity throws ActivityNotFoundException for intents nothing
        // resolves, such as a browser VIEW on the host, which leaves the in-app page as the one
        // that opens.
        shadowOf(about.getApplication()).checkActivities(true);
        about.onTermsClick(about.findViewById(R.id.tv_copyright));
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The page receives the URL in its url extra.
        assertEquals(about.getString(R.string.terms_url), started.getStringExtra("url"));
        // Setting the page up from the captured intent must not throw.
        Robolectric.buildActivity(WebViewActivity.class, started).setup();
    }
}
