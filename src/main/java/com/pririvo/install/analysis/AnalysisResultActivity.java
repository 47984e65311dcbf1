/*
 * Shows the outcome of an install analysis from the AnalysisAppBean passed as extra_data: onCreate
 * reads the bean, bumps a usage counter, records analytics and a latest-result timestamp, and
 * bindViews fills the app details, permission counts, security verdict and cache info. Clicks
 * route through one onClick to closing, notification settings, the sensitive-permission detail
 * screen or the system uninstall flow. A native ad loaded by AnalysisActivity under the same
 * string id is taken from AdManager and placed in ad_parent.
 */
package com.pririvo.install.analysis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.analytics.StatEvents;
import icon.AppIconLoader;
import app.prefs.PreferenceUtils;
import app.sysinfo.TopicManager;

import com.pririvo.R;
import com.pririvo.app.utils.CustomTypefaceSpan;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.senstivepermission.detail.SenstiveDetailActivity;
import com.pririvo.mvp.ui.activity.NotificationSettingActivity;

import utils.CollectionUtils;

import java.util.HashMap;

public class AnalysisResultActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView appTitleView;
    public static final String TAG = AnalysisResultActivity.class.getSimpleName();
    private ImageView appIconView;
    private TextView appSizeView;
    private TextView appVersionView;
    private TextView normalCountView;
    private TextView sensitiveCountView;
    private TextView sensitiveButton;
    private AnalysisAppBean appBean;
    private TextView securityDescView;
    private TextView uninstallButton;
    private ImageView securityIcon;
    private TextView cacheSizeView;
    private TextView folderDescView;

    /**
     * A view can have only one parent, so any old parent is emptied before the view is added;
     * adding only into an empty ad_parent keeps the ad from appearing twice. With no ad, ad_parent
     * keeps its layout visibility.
     */
    private void loadNativeAd() {
        View nativeView =
                AdManager.getInstance().takeNativeView(this,
                        R.string.FM_InstallScan_Result_Native, false);
        if (nativeView != null) {
            ViewGroup parent = (ViewGroup) nativeView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ViewGroup adParent = (ViewGroup) findViewById(R.id.ad_parent);
            adParent.setVisibility(View.VISIBLE);
            if (adParent.getChildCount() == 0) {
                adParent.addView(nativeView);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with any Context, as Android requires it when an
     * activity is started from outside an Activity.
     */
    public static void start(Context context, AnalysisAppBean appBean) {
        Intent intent = new Intent(context, AnalysisResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_data", appBean);
        context.startActivity(intent);
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        appIconView = findViewById(R.id.app_icon);
        appIconView = (ImageView) findViewById(R.id.app_icon);
        appSizeView = findViewById(R.id.app_size);
        appVersionView = findViewById(R.id.app_version);
        normalCountView = findViewById(R.id.normal_count);
        sensitiveCountView = findViewById(R.id.sensitive_count);
        sensitiveButton = findViewById(R.id.sensitive_button);
        appTitleView = findViewById(R.id.app_title);
        securityDescView = findViewById(R.id.security_desc);
        uninstallButton = findViewById(R.id.uninstall);
        securityIcon = findViewById(R.id.security_icon);
        cacheSizeView = findViewById(R.id.cache_size);
        folderDescView = findViewById(R.id.folder_desc);
        // Everything, including the sensitive and uninstall click listeners, is bound only when
        // the bean has app info, so the onClick branches that call getAppInfo can only fire in
        // that case.
        if (appBean != null && appBean.getAppInfo() != null) {
            appIconView.setImageDrawable(AppIconLoader.loadIcon(this,
                    appBean.getAppInfo().getPackageName()));
            appTitleView.setText(appBean.getAppInfo().getAppName());
            // Appends to the layout's existing label text after a space rather than replacing it.
            appSizeView.setText(appSizeView.getText() + " " + appBean.getAppSize());
            appVersionView.setText(appVersionView.getText() + " " + appBean.getVersionName());
            normalCountView.setText(String.valueOf(appBean.getAppInfo().getNormalCount()));
            // Shown as 0 when CollectionUtils reports the sensitive list empty, otherwise its
            // size.
            sensitiveCountView.setText(String.valueOf(
                    CollectionUtils.isEmpty(appBean.getAppInfo().getSensitivePermissions()) ? 0 :
                    appBean.getAppInfo().getSensitivePermissions().size()));
            sensitiveButton.setOnClickListener(this);
            boolean securitySafe = appBean.isSafe();
            if (securitySafe) {
                String desc = getString(R.string.security_no_virus,
                        " " + appBean.getAppInfo().getAppName());
                String appName = appBean.getAppInfo().getAppName();
                // Bolds the app name inside the formatted sentence: i is where the name is found
                // and j = i + length, e.g. a 6-letter name found at index 12 gives the span 12 to
                // 18.
                int i = desc.indexOf(appName);
                int j = appName.length() + i;
                SpannableStringBuilder b = new SpannableStringBuilder(desc);
                b.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), i, j,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                securityDescView.setText(b);
            } else {
                // Same bolding steps as the other branch, with the other description string.
                String desc = getString(R.string.security_desc,
                        " " + appBean.getAppInfo().getAppName());
                String appName = appBean.getAppInfo().getAppName();
                int i = desc.indexOf(appName);
                int j = appName.length() + i;
                SpannableStringBuilder b = new SpannableStringBuilder(desc);
                b.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), i, j,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                securityDescView.setText(b);
            }
            // When isSafe is true the uninstall button is hidden and the safe icon is used;
            // otherwise the button is shown with the other icon.
            uninstallButton.setVisibility(securitySafe ? View.GONE : View.VISIBLE);
            uninstallButton.setOnClickListener(this);
            securityIcon.setImageDrawable(getDrawable(securitySafe ?
                    R.mipmap.ic_analysis_security_safe : R.mipmap.ic_analysis_security));
            cacheSizeView.setText(appBean.getCacheSize());
            folderDescView.setText(appBean.getFolderDesc());
        }
    }

    private void openSettings() {
        Intent notificationSettingsIntent = new Intent(this,
                NotificationSettingActivity.class);
        notificationSettingsIntent.putExtra("from", "install_result");
        startActivity(notificationSettingsIntent);
    }

    /**
     * Asks the system to uninstall through ACTION_DELETE on a package: URI; any exception from
     * building or starting the intent is dropped, leaving this screen as it is.
     */
    private void uninstallApp(Context context, String packageName) {
        try {
            Uri packageURI = Uri.fromParts("package", packageName, null);
            if (packageURI != null) {
                Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.setting) {
            openSettings();
        } else if (id == R.id.sensitive_button) {
            SenstiveDetailActivity.start(this, appBean.getAppInfo());
        } else if (id == R.id.uninstall) {
            uninstallApp(this, appBean.getAppInfo().getPackageName());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bean the activity finishes before inflating its layout, so none of the
        // views, counters or events below are touched.
        appBean = getIntent().getParcelableExtra("extra_data");
        if (appBean == null) {
            finish();

            return;
        }
        setContentView(R.layout.activity_analysis_result);
        // Increments the install usage counter, starting from 0 when it was never stored.
        PreferenceUtils.putInt(this,
                "function_times_install",
                PreferenceUtils.getInt(this, "function_times_install", 0) + 1);
        TopicManager.trackFunctionUsage(this);
        TopicManager.trackPeriodUsage(this);
        bindViews();
        loadNativeAd();
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "install");
        params.put("type", "install");
        StatEvents.sendEventWithParams(this,
                "resultpage_show", params);
        StatEvents.sendEvent(this, "install_result_pv");
        PreferenceUtils.markResultShown(this);
        // One timestamp is taken so the stored latest_result_time and the TopicManager
        // subscription carry the same value.
        long l = System.currentTimeMillis();
        PreferenceUtils.putLong(this, "latest_result_time", l);
        TopicManager.subscribeLatestResultDate(this, l);
        AdManager.getInstance().setAdsEnabled(true);
    }
}
