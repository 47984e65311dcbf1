package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void showsEachGrantAndARowRequestsItsPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("from", "mine")).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_storeage_grant_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_storeage_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_usage_grant_state).getVisibility());

        activity.findViewById(R.id.permission_usage_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        assertEquals(1003, request.requestCode);
    }
}
