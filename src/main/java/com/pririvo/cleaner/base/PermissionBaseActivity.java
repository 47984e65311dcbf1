package com.pririvo.cleaner.base;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that send the user to a system settings page for a permission: the
 * requester set here gets the result first.
 */
public class PermissionBaseActivity extends AppCompatActivity {

    public interface PermissionRequester {
        /**
         * @return true when the result was this requester's and is handled
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private PermissionRequester permissionRequester;

    public void setPermissionRequester(PermissionRequester requester) {
        this.permissionRequester = requester;
    }

    /**
     * Drops the requester of an earlier request, so that it no longer takes the results of the
     * one about to start.
     */
    public void prepareForPermissionRequest() {
        permissionRequester = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (permissionRequester != null && permissionRequester.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
