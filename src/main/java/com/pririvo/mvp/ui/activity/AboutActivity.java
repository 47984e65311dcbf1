/*
 * About screen showing "v " plus the version name and a rights line. Two clickable spans in that
 * line open the privacy and terms URLs in an external viewer, falling back to the in-app
 * WebViewActivity when no app can handle them.
 */
package com.pririvo.mvp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;

import app.sysinfo.VersionUtils;

public class AboutActivity extends BaseActivity {

    private TextView versionView, copyrightView;

    private SpannableStringBuilder buildRightsText() {
        String p0 = getString(R.string.about_rights_2);//隐私政策
        String p1 = getString(R.string.about_rights_3);
        String p2 = getString(R.string.about_rights_4);//服务条款
        // Spans are found by indexOf, which returns the first match. Example: "Privacy", "and",
        // "Terms" give "Privacy and Terms", with spans 0–7 and 12–17; if p2's text also appeared
        // earlier, the terms span would land there.
        String wholetxt = p0 + " " + p1 + " " + p2;
        SpannableStringBuilder span = new SpannableStringBuilder(wholetxt);
        //隐私政策
        int p0S = wholetxt.indexOf(p0);
        int p0E = p0S + p0.length();

        //服务条款
        int p2S = wholetxt.indexOf(p2);
        int p2E = p2S + p2.length();

        // EXCLUSIVE_EXCLUSIVE keeps the span from growing onto text inserted at its edges.
        // updateDrawState gives both links the pressed-button color and an underline.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacyClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_pressed));
                ds.setUnderlineText(true);
            }
        }, p0S, p0E, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_pressed));
                ds.setUnderlineText(true);
            }
        }, p2S, p2E, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionView = (TextView) findViewById(R.id.tv_about_version);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.about_title);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);
        String fullVersionText = "v " + VersionUtils.getVersionName(this);
        versionView.setText(fullVersionText);
        copyrightView.setText(buildRightsText());
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        copyrightView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onPrivacyClick(View v) {
        try {
            // ACTION_VIEW goes to whatever app handles the URL. If none exists,
            // ActivityNotFoundException sends the same URL and title to WebViewActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WebViewActivity.start(
                    v.getContext(),
                    getString(R.string.privacy_url), R.string.Privacy);
        }
    }

    public void onTermsClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WebViewActivity.start(
                    v.getContext(),
                    getString(R.string.terms_url), R.string.Terms);
        }
    }
}
