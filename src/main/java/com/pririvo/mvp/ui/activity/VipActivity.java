package com.pririvo.mvp.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pririvo.R;

/**
 * The premium screen that the Me tab's row opens. No purchase is recorded on the device, so it
 * says that premium is not active.
 */
public class VipActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.toolkit_vip_title);
        TextView text = new TextView(this);
        text.setText(R.string.vip_not_purchased);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
    }
}
