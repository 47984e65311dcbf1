/*
 * Checks that an activity result arriving after a new permission request reaches only the
 * requester set most recently, using request code 1003 and a canceled result.
 */
package com.pririvo.cleaner.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionBaseActivityTest {

    @Test
    public void settingsResultGoesOnlyToTheRequestInProgress() {
        PermissionBaseActivity activity = Robolectric.buildActivity(PermissionBaseActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // The requester registered before the new request begins. Each requester appends its own
        // prefix, so the list shows which one got the result.
        activity.setPermissionRequester((requestCode, resultCode, data) -> calls.add("old " + requestCode));

        // A new request replaces the old one before it opens the settings page.
        activity.prepareForPermissionRequest();
        // Registered after prepareForPermissionRequest, in the order a real request follows:
        // prepare, register, then start.
        activity.setPermissionRequester((requestCode, resultCode, data) -> calls.add("new " + requestCode));
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1003);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Feeds a result back through onActivityResult with the request code the start used.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, null);

        // Exactly one entry: the old requester must not fire, and the new one fires once with
        // 1003.
        assertEquals("[new 1003]", calls.toString());
    }
}
