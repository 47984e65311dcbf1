package com.pririvo.mvp.ui.activity.usermanual.functionguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pririvo.mvp.ui.activity.BaseActivity;

/**
 * Shows one entry of the user manual: the guide's title, opened from its row in the manual list.
 */
public class FunctionGuideDetailActivity extends BaseActivity {

    private static final String EXTRA_GUIDE_ID = "guide_id";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, int guideId, String title) {
        Intent intent = new Intent(context, FunctionGuideDetailActivity.class);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        intent.putExtra(EXTRA_TITLE, title);
        // The manual's rows hold a plain context, which may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(20);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        setContentView(title);
    }
}
