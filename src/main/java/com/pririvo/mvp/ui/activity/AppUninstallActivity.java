/*
 * Dialog-like reminder shown after an app is uninstalled. The window is centered and almost
 * screen-wide, and touches outside it pass through. The left button closes it; the right one opens
 * NotifySplashActivity (type 2, with the removed package) and logs clicks. It sets
 * AppInitializer.uninstallReminderShowing while open, closes itself after 120 seconds, and cancels
 * notification 100 on resume above Android 9.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.pririvo.R;

import java.util.HashMap;

import app.analytics.AnalyticsConfig;
import app.analytics.StatEvents;
import app.init.AppInitializer;
import app.sysinfo.SystemUtils;

public class AppUninstallActivity extends BaseActivity {

    private String removePkg;
    private TextView leftButton;
    private TextView rightButton;
    private TextView reminderText;

    /**
     * Created with the activity on the main thread, so the dismiss timer runs there.
     */
    private Handler handler = new Handler();
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private void setupWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // Width is the screen width minus 18 dp. Example: a 1080 px screen where dpToPx(18) gives
        // 54 px yields 1026 px; height wraps the content.
        p.width = SystemUtils.getScreenWidth(this) - SystemUtils.dpToPx(18);
        getWindow().setLayout(p.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(p);
        // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it instead
        // of blocking them.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void initViews() {
        leftButton = (TextView) findViewById(R.id.tv_uninstall_leftactioin);
        rightButton = (TextView) findViewById(R.id.tv_uninstall_rightaction);
        reminderText = (TextView) findViewById(R.id.tv_uninstall_reminder);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes before starting the splash screen, passing the same extras as the
                // service's notification intent, then logs both popup_click and clean_click with
                // from=uninstall.
                finish();
                Intent intent = new Intent(AppUninstallActivity.this, NotifySplashActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("come_from", "pop_from_uninstall");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                if (!TextUtils.isEmpty(removePkg)) {
                    intent.putExtra("remove_pkg", removePkg);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "uninstall");
                StatEvents.sendEventWithParams(AppInitializer.getAppContext(), "popup_click", map);
                StatEvents.sendEventWithParams(AppInitializer.getAppContext(), "clean_click", map);
            }
        });
        String content = getString(R.string.uninstall_reminder);
        if (!TextUtils.isEmpty(content)) {
            reminderText.setText(content);
        }
    }

    @Override
    public void finish() {
        // Clears the showing flag and cancels the pending auto-dismiss, so every close path,
        // whether button, timer or back, resets the same state.
        super.finish();
        AppInitializer.uninstallReminderShowing = false;
        if (null != handler) {
            handler.removeCallbacks(dismissRunnable);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removePkg = getIntent().getStringExtra("remove_pkg");
        setContentView(R.layout.activity_uninstall_reminder);
        // The flag is raised before the window is set up; finish is where it is lowered again.
        AppInitializer.uninstallReminderShowing = true;
        this.setupWindow();
        AnalyticsConfig.uninstallPopupShown = true;
        // The timer starts once here, and nothing in this class restarts it on user interaction.
        handler.postDelayed(dismissRunnable, 120 * 1000);//两分钟没有操作消失
        this.initViews();
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "uninstall");
        StatEvents.sendEventWithParams(this, "popup_show", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Above Android 9 the service reaches this screen through notification 100, so that
        // notification is removed once the screen is visible.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NotificationManagerCompat nm = NotificationManagerCompat.from(this);
            nm.cancel(100);
        }
    }

    @Override
    protected void onDestroy() {
        // Also removes the timer when the activity is destroyed without finish being called.
        handler.removeCallbacks(dismissRunnable);
        super.onDestroy();
    }
}
