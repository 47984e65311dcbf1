/*
 * Runs the clean whitelist screen against a whitelist holding one package, then removes every
 * entry. It checks that the list adapter, the empty-state view and the stored whitelist all agree
 * after removal. The whitelist is seeded through the presenter's static store before the activity
 * is built, so the screen reads it while it loads. The screen loads off the main thread, so the
 * test polls before its first assertion.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import whitelist.CleanWhiteListPresenter;

/**
 * The clean whitelist screen lists the kept apps; remove-all empties the list and the store, and
 * the page returns the count left.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanWhiteListActivityTest {

    @Test
    public void listsKeptAppsAndRemoveAllEmptiesTheWhitelist() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own package is used because it is the one package Robolectric reports as
        // installed.
        CleanWhiteListPresenter.addPackage(app, app.getPackageName());

        CleanWhiteListActivity activity = Robolectric.buildActivity(CleanWhiteListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.clean_whitelist_rv);
        // Waits up to 100 rounds of 10 ms of real sleep while the list is still empty, idling the
        // main looper each round so that posted results reach the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_remove_all).performClick();
        // The count is read straight after the click with no idling, so the adapter is expected to
        // empty synchronously.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(CleanWhiteListPresenter.getPackages(app).isEmpty());

        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A default of -1 tells a missing "count" extra apart from a real count of zero.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("count", -1));
    }
}
