/*
 * Shows the manual instructions for adding a widget. onCreate reads the "from" extra when an
 * Intent is present and logs a page view with it. initViews then offsets the layout below the
 * status bar, wires the back button to finish and picks the step image.
 */
package com.ixvoro.filemaster.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.StatEvents;
import app.state.WindowInsetUtils;
import app.sysinfo.SystemUtils;

import com.pririvo.mvp.ui.activity.BaseActivity;
import com.root.clean.boost.explorer.filemanager.R;

public class WidgetManuallyActivity extends BaseActivity {

    /**
     * Used only for the analytics event in onCreate. It stays null when the Intent is missing or
     * carries no "from" extra.
     */
    private String from;
    private void initViews() {
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.widget_manually_parent_layout);
        mLayout.setPadding(0, WindowInsetUtils.getStatusBarHeight(this), 0, 0);
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.add_widget_manuall_title));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Recomputed here rather than passed in, so this screen picks its image independently of
        // the screen that opened it.
        boolean widgetAdded = SystemUtils.isNewInstallVersion(this);

        ImageView dot = (ImageView) findViewById(R.id.image_02);

        // Same precedence as the widget catalogue screen: the isVersion188OrLater image wins, and
        // the widgetAdded image applies only otherwise. When both are false, the layout default
        // remains.
        if (SystemUtils.isVersion188OrLater(this)) {
            dot.setImageResource(R.drawable.bg_widget_manually_step5_03);
        } else if (widgetAdded) {
            dot.setImageResource(R.drawable.bg_widget_manually_step5_02);
        }
    }

    /**
     * Callers pass a source label that onCreate forwards to analytics.
     */
    public static void start(Context context, String from){
        Intent intent = new Intent(context, WidgetManuallyActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_manually);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
            StatEvents.sendEventWithParam(this, "widget_add_manual_pv", "from", from);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
