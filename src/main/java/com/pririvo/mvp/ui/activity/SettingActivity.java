package com.pririvo.mvp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import settings.SettingsFragment;

/**
 * The settings screen: hosts settings.SettingsFragment.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
