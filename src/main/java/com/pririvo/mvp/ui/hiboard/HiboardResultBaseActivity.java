package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the hiboard result pages (battery, boost, junk). It keeps the page itself as the
 * Context that the cleaner library calls are given.
 */
public class HiboardResultBaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
