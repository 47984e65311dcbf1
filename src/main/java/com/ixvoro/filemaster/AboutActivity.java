/*
 * Builds the about screen: it tints the status bar from the theme color, fills in the toolbar and
 * version text, and turns two text views into tappable links. The whole license line opens a URL
 * taken from resources through an ACTION_VIEW intent. The rights line gets two separate links, on
 * its first and third parts, which open privacy and terms dialogs through PrivacyManager. The
 * links respond to taps only because each text view is also given LinkMovementMethod.
 */
package com.ixvoro.filemaster;

import app.net.StatusBarHelper;
import compat.SystemUiCompat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.root.clean.boost.explorer.filemanager.R;

import app.sysinfo.VersionUtils;

public class AboutActivity extends BaseCommonActivity {

    private TextView versionView;
    private TextView copyrightView;
    private TextView licenseView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarStyle() {
        int color = SystemUiCompat.getStatusBarColor(SettingsActivity.getThemeColor(this));
        if (SystemUiCompat.canSetStatusBarColor()) {
            getWindow().setStatusBarColor(color);
        } else if (SystemUiCompat.canTintStatusBar()) {
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setColor(color);
            statusBarHelper.setLightStatusBar(true);
        }

        if (SystemUiCompat.canUseLightStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStatusBarStyle();

        setContentView(R.layout.activity_about);

        versionView = (TextView) findViewById(R.id.tv_about_version);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        ImageView backView = (ImageView) findViewById(R.id.toolbar_back);
        backView.setImageResource(R.drawable.ic_back);
        toolbarTitle.setText(R.string.about);
        backView.setOnClickListener(v -> onBackClick(v));

        copyrightView = findViewById(R.id.tv_copyright);
        // The version name gets a "v " prefix, so a version name of 1.2 shows as "v 1.2".
        versionView.setText("v " + VersionUtils.getVersionName(this));

        licenseView = findViewById(R.id.source_license);
        // The whole text from the layout becomes one link, spanning 0 to length.
        String licenseString = licenseView.getText().toString();
        SpannableStringBuilder licenseBuilder = new SpannableStringBuilder(licenseString);
        licenseBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onSourceClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super runs first so the span's default drawing is applied, and the color and
                // underline then override the default link styling.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color));
                ds.setUnderlineText(true);
            }
        }, 0, licenseString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        licenseView.setText(licenseBuilder);
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());

        copyrightView.setText(buildRightsText());
        copyrightView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Joins the three strings with single spaces and finds each linked part with indexOf. For
     * example, "Privacy Policy", "and" and "Terms" give "Privacy Policy and Terms". The privacy
     * span then covers 0 to 14 and the terms span covers 19 to 24. The middle part stays plain
     * text.
     */
    private SpannableStringBuilder buildRightsText() {
        String part1 = getString(R.string.about_rights_2);
        String part2 = getString(R.string.about_rights_3);
        String part3 = getString(R.string.about_rights_4);
        SpannableStringBuilder builder = new SpannableStringBuilder(part1 + ' ' + part2 + ' ' + part3);
        // part1 starts the joined text, so this finds it at index 0.
        int start = builder.toString().indexOf(part1);
        int end = start + part1.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacyClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color));
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf returns the first match, so if part3's text also occurs earlier in the joined
        // string, the terms span lands on that earlier occurrence.
        start = builder.toString().indexOf(part3);
        end = start + part3.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color));
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The toolbar back arrow only closes this activity.
     */
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onSourceClick(View view) {
        // The URL comes from a string resource, and the system picks the app that opens it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.open_source_license_url)));
        startActivity(intent);
    }

    public void onPrivacyClick(View view) {
        PrivacyManager.getInstance().showDescOfPrivacyDialog(this, null);
    }

    public void onTermsClick(View view) {
        PrivacyManager.getInstance().showDescOfTermsDialog(this, null);
    }
}
