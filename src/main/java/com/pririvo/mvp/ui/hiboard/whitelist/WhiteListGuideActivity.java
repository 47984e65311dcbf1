/*
 * Shows a single padded text view holding the whitelist guide text; start opens the page from any
 * activity with an explicit intent.
 */
package com.pririvo.mvp.ui.hiboard.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;

/**
 * Explains what the clean whitelist does.
 */
public class WhiteListGuideActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WhiteListGuideActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels with the screen density, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.clean_whitelist_guide);
        setContentView(text);
    }
}
