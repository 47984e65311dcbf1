/*
 * Opens a URL in a WebView that fills the screen. start packs the URL and a title string resource
 * into the intent, and onCreate reads them back.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

/**
 * Shows a web page inside the app, titled with the given string resource. Used when no other app
 * can open the page.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String url, int titleRes) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, titleRes);
        // A context that is not an Activity, such as a service or the application, needs a new
        // task to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the default for a missing extra and is never a valid resource id, so here it means
        // the title is left as it is.
        int titleRes = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        WebView webView = new WebView(this);
        // With a WebViewClient set, links the page opens load in this WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
