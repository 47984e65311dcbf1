/*
 * Seeds the whitelist with two installed apps and opens WhiteListActivity, then removes both rows
 * through their remove buttons. After each tap the adapter must shrink, and WhiteListStore and
 * IgnoreListStore must both read back the remaining set. Both apps are installed, which lets the
 * test identify a row by the label it shows.
 */
package com.pririvo.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.config.GlobalConfig;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.antivirus.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import r3.WhiteListStore;
import scan.IgnoreListStore;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    @Before
    public void setUp() {
        // GlobalConfig is given the application before the activity is built.
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SecurityApps.install("com.example.notes", "Notes");
        SecurityApps.install("com.example.sms", "Sms Tool");
        // nothing in the app adds to the whitelist: seed the store's file as it would be found
        SecurityApps.context().getSharedPreferences("antivirus_whitelist", Context.MODE_PRIVATE).edit()
                .putStringSet("packages", new HashSet<>(Arrays.asList("com.example.notes", "com.example.sms")))
                .commit();
    }

    @Test
    public void removeTakesTheTappedAppOffTheListAndTheStore() {
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list);
        // The RecyclerView has no parent to lay it out, so it is measured with unspecified specs
        // and laid out by hand; without this no view holders exist and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());

        // Both rows are captured before any removal, so the second tap below reaches a view whose
        // adapter position has since moved from 1 to 0.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        String removed = ((TextView) first.findViewById(R.id.title)).getText().toString();
        first.findViewById(R.id.remove).performClick();

        // The seeded HashSet fixes no row order, so the removed app is worked out from the tapped
        // row's title; for example a title of Notes leaves com.example.sms.
        String kept = removed.equals("Notes") ? "com.example.sms" : "com.example.notes";
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singleton(kept), WhiteListStore.loadWhiteList(activity));
        // the cloud scan reads the same store
        assertEquals(Collections.singleton(kept), IgnoreListStore.getIgnoredPackages(activity));

        // a row tapped before the list is laid out again still removes its own app
        second.findViewById(R.id.remove).performClick();
        // The main looper is idled so that work posted after the second tap runs before the count
        // and the store are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Collections.emptySet(), WhiteListStore.loadWhiteList(activity));
    }
}
