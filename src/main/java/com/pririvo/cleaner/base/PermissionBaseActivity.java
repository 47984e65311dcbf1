package com.pririvo.cleaner.base;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pages that send the user to a system settings screen for a permission. The request
 * in progress registers itself with setPermissionRequester and gets the page's activity results.
 */
public class PermissionBaseActivity extends AppCompatActivity {
    private PermissionRequester permissionRequester;

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    /**
     * Drops the requester of an earlier request, so that only the one about to start gets the
     * results.
     */
    public void prepareForPermissionRequest() {
        permissionRequester = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionRequester != null) {
            permissionRequester.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A permission request waiting for the result of the settings screen it opened. Returns true
     * when the result was its own.
     */
    public interface PermissionRequester {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
