/*
 * Shows a small popup at the top of the screen that suggests one action, such as CPU cooling,
 * boost, battery saver, junk clean, security scan or uninstall cleanup, chosen by the
 * reminder_type extra. onCreate logs popup_show, and setupReminder fills the text, image and
 * button, then calls setupReminderText to insert a highlighted figure for types 0, 2 and 7. The
 * button logs click events and opens NotifySplashActivity in a new task, then finishes the popup.
 * The static flags reminderShowing and remindWindowVisible are set while the popup is open and
 * cleared in finish and onDestroy.
 */
package com.pririvo.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import app.net.ToastUtils;
import app.net.NetworkUtils;

import com.pririvo.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import app.sysinfo.SystemUtils;
import app.sysinfo.TopicManager;

import app.analytics.StatEvents;
import app.analytics.AnalyticsConfig;

import app.init.AppInitializer;

import app.prefs.PreferenceUtils;

/**
 * Types 0 to 8 each have their own branch in setupReminder. Type -1, the value when the extra is
 * missing, finishes at once. Any other value keeps the layout's default text and image but still
 * closes after the timeout.
 */
public class RemindActivity extends BaseActivity {

    /**
     * Used only for the auto-close runnable. A Handler built with no arguments binds to the looper
     * of the thread that constructs the activity.
     */
    private Handler handler = new Handler();
    /**
     * Set only when a timeout is scheduled, so finish can tell whether there is a runnable to
     * cancel; it stays null for type -1.
     */
    private WeakReference<Handler> handlerRef;

    private ImageView reminderClose;
    private TextView reminderText;
    private ImageView reminderImage;
    private TextView reminderButton;

    /**
     * Posted in onCreate with a 120000 ms delay and removed in finish. This way a popup the user
     * closed earlier does not have finish called again later.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            RemindActivity.this.finish();
        }
    };

    /**
     * The width is the screen width minus 18 dp; if dpToPx(18) yields 54 px, a 1080 px wide screen
     * gives 1026 px. The height wraps the content. FLAG_NOT_TOUCH_MODAL sends touches outside the
     * popup to the windows behind it.
     */
    private void configureWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        int maxSize = SystemUtils.getScreenWidth(this) - SystemUtils.dpToPx(18);
        params.width = maxSize;
        getWindow()
                .setLayout(maxSize,
                        WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Replaces the text set by setupReminder only when both a template and a figure were found.
     * Types other than 0, 2 and 7, and the branches below each threshold, leave num null, so the
     * earlier text stays.
     */
    private void setupReminderText(int type) {
        String text = null;
        String num = null;
        switch (type) {
            case 2: {
                // A usage of 57 becomes "57%" and is highlighted inside finishpage_boost_des. A
                // usage of 8 selects boost_zero_des, but num stays null, so nothing is written.
                int t = SystemUtils.getMemoryUsedPercent(this);
                if (t >= 10) {
                    try {
                        // Formats with the default locale, so the digits follow that locale; the
                        // catch falls back to plain string concatenation.
                        num = String.format(Locale.getDefault(), "%d", t);
                        num = num + "%";
                    } catch (Exception e) {
                        num = t + "%";
                    }
                    text = getString(R.string.finishpage_boost_des);
                } else {
                    text = getString(R.string.boost_zero_des);
                }
                break;
            }
            case 0: {
                // Only a temperature that passes isTemperatureComfortable gets a formatted figure;
                // otherwise num stays null and the setupReminder text is kept.
                float temp = SystemUtils.getCpuTemperature();
                if (SystemUtils.isTemperatureComfortable(temp)) {
                    num = PreferenceUtils.formatTemperature(this, temp);
                    text = getString(R.string.finishpage_cpu_des);
                } else {
                    text = getString(R.string.finishpage_cpu_zero_des);
                }
                break;
            }
            case 7: {
                // Times here are in seconds, matching timeNow. A stored 0 means no scan has run
                // yet, so the count starts from the install time instead.
                long scanTime = PreferenceUtils.getLastSecurityScanTime(this);
                int day = 0;
                if (scanTime == 0) {
                    // show app install days
                    long startTime = PreferenceUtils.getInstallTime(this);
                    long timeNow = System.currentTimeMillis() / 1000;
                    // Integer division truncates: an elapsed time of 2.5 × daySeconds gives 2, and
                    // anything under one day gives 0.
                    day = (int) ((timeNow - startTime) / AnalyticsConfig.daySeconds);
                } else {
                    long timeNow = System.currentTimeMillis() / 1000;
                    day = (int) ((timeNow - scanTime) / AnalyticsConfig.daySeconds);
                }
                // A zero or negative count, from less than a day or a clock set before the stored
                // time, is shown as 1, so the figure is never below one day.
                if (day <= 0) {
                    day = 1;
                }

                // The suffix changes with the count: 1 uses mine_clean_day_tip3, and 2 or more
                // uses mine_clean_day_tip2.
                if (day == 1) {
                    num = day + getString(R.string.mine_clean_day_tip3);
                } else {
                    num = day + getString(R.string.mine_clean_day_tip2);
                }
                text = getString(R.string.finishpage_security_des);
                break;
            }
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(num)) {
            try {
                // The figure is highlighted where it appears in the formatted text. A template
                // with a malformed conversion throws here and is caught, so the earlier text
                // stays.
                text = String.format(text, num);
                SystemUtils.highlightText(reminderText, text, num, "#E85454");
            } catch (UnknownFormatConversionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the views on every call, so a repeat call from onNewIntent rebinds them and
     * replaces the button listener. Each known type sets the text, button label, image and click
     * action, records the showing through PreferenceUtils (type 8 records nothing) and logs a show
     * event. setupReminderText then runs for every type.
     */
    @SuppressLint("SetTextI18n")
    private void setupReminder(int type) {
        reminderClose = findViewById(R.id.reminder_close);
        // The close icon only finishes the popup; no click event is logged.
        reminderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindActivity.this.finish();
            }
        });
        reminderText = findViewById(R.id.reminder_text);
        reminderImage = findViewById(R.id.reminder_image);
        reminderButton = findViewById(R.id.reminder_button);

        switch (type) {
            case 0:
                reminderText.setText(R.string.reminder_text_cpu);
                reminderButton.setText(R.string.reminder_button_cpu);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    // Both maps belong to this listener and are reused on every click. put
                    // replaces the single from entry, so each event carries exactly one parameter.
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "cooler_click", params);
                        params2.put("from", "cpu");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "notice_cpucooler_click");
                        // Passes type 1 with an analytics key. The boost and saver branches use
                        // the same launch path with their own keys.
                        launchNotifySplashWithFrom(1, "cpu_cooler", "pop_from_cpu");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_cooler);
                PreferenceUtils.recordCpuReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_cpucooler_show");
                break;
            case 1:
                reminderText.setText(getString(R.string.boost_notify_tip));
                reminderButton.setText(R.string.reminder_button_boost_1);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "boost_click", params);
                        params2.put("from", "boost_1d");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "notice_boost_click");
                        launchNotifySplashWithFrom(1, "phone_boost", "pop_from_boost");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_boost);
                PreferenceUtils.recordBoost1dReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_boost_show");
                break;
            case 2:
                reminderText.setText(R.string.reminder_text_boost_2);
                reminderButton.setText(R.string.reminder_button_boost_2);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "boost_click", params);
                        params2.put("from", "boost_3h");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "notice_boost_click");
                        launchNotifySplashWithFrom(1, "phone_boost", "pop_from_boost");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_boost);
                PreferenceUtils.recordBoost3hReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_boost_show");
                break;
            // Types 3 and 4 differ only in their text. They share the button label, image, events
            // and the saver record.
            case 4:
                reminderText.setText(R.string.reminder_text_battery_2);
                reminderButton.setText(R.string.reminder_button_battery);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "saver_click", params);
                        params2.put("from", "saver");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "notice_saver_click");
                        launchNotifySplashWithFrom(1, "battery_saver", "pop_from_saver");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_saver);
                PreferenceUtils.recordSaverReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_saver_show");
                break;
            case 3:
                reminderText.setText(R.string.reminder_text_battery_1);
                reminderButton.setText(R.string.reminder_button_battery);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "saver_click", params);
                        params2.put("from", "saver");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "notice_saver_click");
                        launchNotifySplashWithFrom(1, "battery_saver", "pop_from_saver");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_saver);
                PreferenceUtils.recordSaverReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_saver_show");
                break;
            case 5:
                reminderText.setText(R.string.reminder_text_clean_1);
                reminderButton.setText(R.string.reminder_button_clean);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "clean_click", params);
                        params2.put("from", "clean");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "pop_from_clean");
                        // The clean branches open the splash with type 2 through
                        // launchNotifySplash, which adds a start time instead of an analytics key.
                        launchNotifySplash(2, "pop_from_clean");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_clean);
                PreferenceUtils.recordClean1dReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_cleanjunk_show");
                break;
            case 6:
                // A stored 0 means no clean has happened yet, so the count starts from the install
                // time. The truncation, the minimum of 1 and the suffix choice work the same way
                // as for the security figure.
                long startTime = PreferenceUtils.getLastCleanTime(this);
                int day;
                if (startTime == 0) {
                    // show app install days
                    startTime = PreferenceUtils.getInstallTime(this);
                    long timeNow = System.currentTimeMillis() / 1000;
                    day = (int) ((timeNow - startTime) / AnalyticsConfig.daySeconds);
                } else {
                    long timeNow = System.currentTimeMillis() / 1000;
                    day = (int) ((timeNow - startTime) / AnalyticsConfig.daySeconds);
                }
                if (day <= 0) {
                    day = 1;
                }

                String tday;
                if (day == 1) {
                    tday = day + getString(R.string.mine_clean_day_tip3);
                } else {
                    tday = day + getString(R.string.mine_clean_day_tip2);
                }

                String clean_2 = getString(R.string.reminder_text_clean_2);
                // The day phrase fills the template's slot; 3 elapsed days gives "3" followed by
                // mine_clean_day_tip2.
                clean_2 = String.format(clean_2, tday);
                reminderText.setText(clean_2);
                reminderButton.setText(R.string.reminder_button_clean);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "clean_click", params);
                        params2.put("from", "clean");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "pop_from_clean");
                        launchNotifySplash(2, "pop_from_clean");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_clean);
                PreferenceUtils.recordClean3hReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_cleanjunk_show");
                break;
            case 7:
                reminderText.setText(R.string.reminder_text_security);
                reminderButton.setText(R.string.reminder_button_security);
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    final HashMap<String, String> params = new HashMap<>();
                    final HashMap<String, String> params2 = new HashMap<>();

                    @Override
                    public void onClick(View v) {
                        params.put("from", "notice");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "security_click", params);
                        params2.put("from", "security");
                        StatEvents.sendEventWithParams(RemindActivity.this,
                                "popup_click", params2);
                        StatEvents.notifyEventSimple(RemindActivity.this, "pop_from_security");
                        // The security splash, type 3, opens only when a network is available.
                        // Otherwise a toast appears and the popup stays open.
                        if (NetworkUtils.isNetworkAvailable(RemindActivity.this)) {
                            launchNotifySplash(3, "pop_from_security");
                        } else {
                            ToastUtils.showToastText("no netWork");
                        }
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_security);
                PreferenceUtils.recordSecurityReminderShown(this);
                StatEvents.notifyEventSimple(this, "notice_security_show");
                break;
            case 8:
                reminderText.setText(getString(R.string.uninstall_app_remind_app_txt));
                reminderButton.setText(R.string.reminder_button_clean);
                // Logs only notice_uninstall_click and passes "notice" as the source;
                // trackPopupShow sends no popup_show for this type.
                reminderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchNotifySplash(2, "notice");
                        StatEvents.notifyEventSimple(RemindActivity.this, "notice_uninstall_click");
                    }
                });
                reminderImage.setImageResource(R.drawable.boost_ic_exit_clean);
                StatEvents.notifyEventSimple(this, "notice_uninstall_show");
                break;
        }
        setupReminderText(type);
    }

    /**
     * Maps the type to the from value of popup_show: 3 and 4 both map to saver, and 5 and 6 both
     * map to clean. Type 8, -1 and unknown types leave from empty, so no event is sent.
     */
    private void trackPopupShow(int type) {
        String from = "";
        switch (type) {
            case 0:
                from = "cpu";
                break;
            case 1:
                from = "boost_1d";
                break;
            case 2:
                from = "boost_3h";
                break;
            case 3:
            case 4:
                from = "saver";
                break;
            case 5:
            case 6:
                from = "clean";
                break;
            case 7:
                from = "security";
                break;
        }
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            StatEvents.sendEventWithParams(RemindActivity.this,
                    "popup_show", params);
        }
    }

    /**
     * Calls TopicManager first, then starts NotifySplashActivity in a new task. The intent carries
     * type, come_from and come_start_time as the current time in milliseconds. Finishing
     * afterwards leaves only the splash on screen.
     */
    private void launchNotifySplash(int type, String from) {
        TopicManager.subscribeNoticeTap(this);
        Intent notifySplashIntent = new Intent(RemindActivity.this, NotifySplashActivity.class);
        notifySplashIntent.putExtra("type", type);
        notifySplashIntent.putExtra("come_from", from);
        notifySplashIntent.putExtra("come_start_time", System.currentTimeMillis());
        notifySplashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(notifySplashIntent);
        finish();
    }

    /**
     * Same launch as launchNotifySplash, but the analytics key goes under FROM and no start time
     * is added.
     */
    private void launchNotifySplashWithFrom(int type, String analyticsEventKey, String from) {
        TopicManager.subscribeNoticeTap(this);
        Intent intent = new Intent(RemindActivity.this, NotifySplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("FROM", analyticsEventKey);
        intent.putExtra("come_from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Every exit passes through here: the close icon, the button launches, the timeout and type
     * -1. It clears reminderShowing and cancels the pending auto-close; handlerRef is null when no
     * timeout was scheduled.
     */
    @Override
    public void finish() {
        AppInitializer.reminderShowing = false;
        if(handlerRef != null){
            Handler handler = handlerRef.get();
            if(handler != null){
                handler.removeCallbacks(finishRunnable);
            }
        }
        super.finish();
    }

    /**
     * On API levels above P, the notification with id 101 is cancelled first. The logging and
     * setup run before the -1 check, so a missing type still goes through both before the popup
     * finishes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(this);
            notificationManagerCompat.cancel(101);
        }
        setContentView(R.layout.activity_remind_window);
        AppInitializer.reminderShowing = true;
        configureWindow();
        AnalyticsConfig.remindWindowVisible = true;

        int type = getIntent().getIntExtra("reminder_type", -1);
        trackPopupShow(type);
        setupReminder(type);

        if (type == -1) {
            this.finish();
        } else {
            this.handlerRef = new WeakReference<>(handler);
            // 2 × 60 × 1000 = 120000 ms, so a popup left untouched closes itself after two
            // minutes.
            handler.postDelayed(finishRunnable, 2 * 60 * 1000);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the flag set in onCreate; reminderShowing is cleared in finish instead.
        AnalyticsConfig.remindWindowVisible = false;
        super.onDestroy();
    }

    /**
     * The back key is reported as unhandled and never reaches the superclass's onKeyDown, which is
     * where Activity begins its own back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the open popup receives another intent, and logs and rebuilds the content for the
     * new type. The auto-close scheduled in onCreate keeps running and is not rescheduled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int type = intent.getIntExtra("reminder_type", -1);
            trackPopupShow(type);
            setupReminder(type);
        }
    }

}
