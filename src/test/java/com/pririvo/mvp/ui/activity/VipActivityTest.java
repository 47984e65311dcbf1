package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvoro.filemaster.DocumentsActivity;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.adapter.HomePagerAdapter;

/** The premium entries of the Me and Tools tabs open the premium page, which, with nothing bought, says so. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent tap(Activity home, int tabId, int viewId) {
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        ((HomePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void premiumEntriesOpenThePageThatShowsPremiumNotActive() {
        ShadowChoreographer.setPaused(true);
        Activity home = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(app).clearNextStartedActivities();

        Intent fromTools = tap(home, R.id.home_tab_tools, R.id.billing_layout);
        assertEquals(VipActivity.class.getName(), fromTools.getComponent().getClassName());
        Intent fromMe = tap(home, R.id.home_tab_me, R.id.vip_layout);
        assertEquals(VipActivity.class.getName(), fromMe.getComponent().getClassName());

        // No purchase is known to the device: the page says premium is not active.
        Activity vip = Robolectric.buildActivity(VipActivity.class, fromMe).setup().get();
        assertEquals("Premium", vip.getTitle().toString());
        ViewGroup content = vip.findViewById(android.R.id.content);
        assertEquals(app.getString(com.pririvo.R.string.vip_not_purchased),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
