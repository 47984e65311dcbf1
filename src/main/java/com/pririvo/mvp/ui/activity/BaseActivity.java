/*
 * Base activity that wraps its context with LocaleWrapper for the app's language and applies a
 * transparent status bar with dark icons. It registers each instance with ActivityTracker on
 * create and removes it on destroy, which keeps ActivityTracker.isActivityRunning, used by
 * UnInstallService, current.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import lifecycle.ActivityTracker;
import app.locale.LocaleWrapper;
import app.net.StatusBarHelper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        Context wraper_ctx = LocaleWrapper.wrap(base);
        super.attachBaseContext(wraper_ctx);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.applyTransparentStatusBar(this);
        StatusBarHelper.setStatusBarDarkText(this, true);
        // Registered under the runtime subclass, so lookups by concrete activity class match.
        ActivityTracker.onActivityCreated(this, getClass());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.onActivityDestroyed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
