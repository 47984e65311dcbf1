/*
 * Presents the widget catalogue screen and asks the home-screen launcher to pin the widget the
 * user taps. onCreate records where the screen was opened from, logs a page view and clears one of
 * two "new" preference flags. It then marks the page shown and fetches the AppWidgetManager before
 * initViews wires the click targets. onClick then closes the screen, opens WidgetManuallyActivity,
 * or asks requestPinAppWidget to pin a widget. The pin request carries a broadcast Intent to
 * AddWidgetBroadcastReceiver with a "type" extra and the saved "from" value as its success
 * callback. Whenever pinning is not possible, AddWidgetDialog is shown instead.
 */
package com.ixvoro.filemaster.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.analytics.StatEvents;
import app.state.WindowInsetUtils;
import app.sysinfo.SystemUtils;

import com.ixvoro.filemaster.model.MediasUseWidget;
import com.ixvoro.filemaster.model.SearchUseWidget;
import com.ixvoro.filemaster.receiver.AddWidgetBroadcastReceiver;
import com.pririvo.mvp.model.BatteryUseWidget;
import com.pririvo.mvp.model.BoostUseWidget;
import com.pririvo.mvp.model.PhoneStatusWidget;
import com.pririvo.mvp.model.StorageUseWidget;
import com.pririvo.mvp.model.TemperatureUseWidget;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.root.clean.boost.explorer.filemanager.R;

import dialog.AddWidgetDialog;

import app.prefs.PreferenceUtils;

public class WidgetFunctionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied from SystemUtils.isNewInstallVersion in initViews. It decides both which step image
     * is shown and whether the first widget is pinned with a preview.
     */
    private boolean widgetAdded;
    /**
     * Assigned in onCreate before any click listener is set, so onClick can use it without a null
     * check.
     */
    private AppWidgetManager appWidgetManager;
    /**
     * The "from" extra of the launching Intent, possibly null; it is forwarded on every pin
     * request and in the page-view event.
     */
    private String from;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        LinearLayout widgetLayout = (LinearLayout) findViewById(R.id.widget_parent_layout);
        // Top padding equal to the status bar height keeps the content from sitting under the
        // status bar.
        widgetLayout.setPadding(0, WindowInsetUtils.getStatusBarHeight(this), 0, 0);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.widget));
        ((TextView) findViewById(R.id.widget_4x1)).setText("4x1 " + getString(R.string.widget));
        ((TextView) findViewById(R.id.widget_4x2)).setText("4x2 " + getString(R.string.widget));
        ((TextView) findViewById(R.id.widget_2x2)).setText("2x2 " + getString(R.string.widget));

        widgetAdded = SystemUtils.isNewInstallVersion(this);

        ImageView dot = (ImageView) findViewById(R.id.image_01);
        View boostPart = findViewById(R.id.widget_group_boost);
        // The boost group is always hidden on this screen.
        boostPart.setVisibility(View.GONE);

        // The isVersion188OrLater check takes precedence. The widgetAdded image is used only when
        // that check is false, and when both are false the layout's own image stays.
        if (SystemUtils.isVersion188OrLater(this)) {
            dot.setImageResource(R.drawable.add_to_home_01_step6);
        } else if (widgetAdded) {
            dot.setImageResource(R.drawable.add_to_home_01_step5);
        }

        // All nine targets share onClick, which tells them apart by view id.
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.widget_manually_help).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_01).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_02).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_03).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_04).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_05).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_06).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_07).setOnClickListener(this);
    }

    /**
     * The given source label travels in the "from" extra that onCreate reads for analytics and
     * preference handling.
     */
    public static void start(Context context, String from) {
        Intent starter = new Intent(context, WidgetFunctionActivity.class);
        starter.putExtra("from", from);
        context.startActivity(starter);
    }

    /**
     * Wraps the receiver Intent in an immutable broadcast PendingIntent keyed by requestId.
     * Android treats PendingIntents that differ only in extras as the same, so distinct ids keep
     * each widget's callback and extras separate.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestPinWidget(ComponentName componentName, Intent intent,
                                  int requestId) {
        PendingIntent successCallback = PendingIntent.getBroadcast(
                this,
                requestId,
                intent,
                SystemUtils.getPendingIntentFlagsImmutable());
        boolean success = appWidgetManager.requestPinAppWidget(componentName, null, successCallback);
        // requestPinAppWidget returns false when the launcher will not take the request, and the
        // user then gets the manual dialog.
        if(!success){
            showAddWidgetDialog();
        }
    }

    private void showAddWidgetDialog(){
        AddWidgetDialog dialog = new AddWidgetDialog(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.toolbar_back) {
            finish();
        } else if (viewId == R.id.widget_manually_help) {
            WidgetManuallyActivity.start(WidgetFunctionActivity.this, "widget setting");
        } else {
            // Pin requests need API 26. Older devices, and launchers without pin support, go
            // straight to the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                    int requestId = 0;
                    ComponentName componentName = null;
                    Intent intent = new Intent(this, AddWidgetBroadcastReceiver.class);
                    // Each add button maps to a request code from 1001 to 1007, a "type" extra and
                    // a widget provider class. For example, settings_add_to_home_03 yields 1003,
                    // "widget2" and StorageUseWidget.
                    if (viewId == R.id.settings_add_to_home_01) {
                        intent.putExtra("type", "widget1");
                        requestId = 1001;
                        componentName = new ComponentName(this, PhoneStatusWidget.class);
                        // When widgetAdded is false, the first widget is pinned with a preview
                        // RemoteViews under EXTRA_APPWIDGET_PREVIEW. The early return skips the
                        // shared request path below.
                        if (!widgetAdded) {
                            intent.putExtra("from", from);
                            RemoteViews mLoadingView = new RemoteViews(getPackageName(), R.layout.add_widget_to_home_change);
                            Bundle options = new Bundle();
                            options.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, mLoadingView);
                            PendingIntent successCallback = PendingIntent.getBroadcast(
                                    this,
                                    requestId,
                                    intent,
                                    SystemUtils.getPendingIntentFlagsImmutable());
                            if (!appWidgetManager.requestPinAppWidget(componentName, options, successCallback)) {
                                showAddWidgetDialog();
                            }
                            return;
                        }
                    } else if (viewId == R.id.settings_add_to_home_02) {
                        requestId = 1002;
                        intent.putExtra("type", "widget6");
                        componentName = new ComponentName(this, MediasUseWidget.class);
                    } else if (viewId == R.id.settings_add_to_home_03) {
                        requestId = 1003;
                        intent.putExtra("type", "widget2");
                        componentName = new ComponentName(this, StorageUseWidget.class);
                    } else if (viewId == R.id.settings_add_to_home_04) {
                        requestId = 1004;
                        intent.putExtra("type", "widget3");
                        componentName = new ComponentName(this, BoostUseWidget.class);
                    } else if (viewId == R.id.settings_add_to_home_05) {
                        requestId = 1005;
                        intent.putExtra("type", "widget7");
                        componentName = new ComponentName(this, SearchUseWidget.class);
                    } else if (viewId == R.id.settings_add_to_home_06) {
                        requestId = 1006;
                        intent.putExtra("type", "widget4");
                        componentName = new ComponentName(this, TemperatureUseWidget.class);
                    } else if (viewId == R.id.settings_add_to_home_07) {
                        requestId = 1007;
                        intent.putExtra("type", "widget5");
                        componentName = new ComponentName(this, BatteryUseWidget.class);
                    }
                    // An id not matched above leaves componentName null, so no request is made.
                    intent.putExtra("from", from);
                    if (componentName != null) {
                        requestPinWidget(componentName, intent, requestId);
                    }
                }  else {
                    showAddWidgetDialog();
                }
            } else {
                showAddWidgetDialog();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_function);
        // Read first, so the analytics event, the preference branch and later pin Intents all see
        // the same value.
        from = getIntent().getStringExtra("from");
        StatEvents.sendEventWithParam(this, "widget_setting_pv", "from", from);
        // Opening from "setting" clears new_function_widget_item. Any other source, including a
        // null one, clears new_function_widget instead.
        if (TextUtils.equals(from, "setting")) {
            PreferenceUtils.putBoolean(this, "new_function_widget_item", false);
        } else{
            PreferenceUtils.putBoolean(this, "new_function_widget", false);
        }
        PreferenceUtils.markWidgetPageShown(this);
        appWidgetManager = AppWidgetManager.getInstance(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
