/*
 * Shows an offer URL in a full-screen WebView. p packs the URL and title into extras, and onCreate
 * reads them back and loads the URL. The client hands market links to the store and closes the
 * page, passes non-http links to openBrowser, and lets http and https pages load in place.
 */
package com.sdk.imp.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.IntentUtils;

/**
 * Shows an offer's landing page in the app. Links to the store or to other apps leave the page
 * for them.
 */
public class MarketAppWebActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /** Opens url, titled title. */
    public static void p(Context context, String url, String title) {
        // A null or empty URL starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Goes through startActivitySafely rather than starting the activity directly.
        IntentUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (IntentUtils.isMarketUrl(url)) {
                    IntentUtils.openGooglePlay(url, MarketAppWebActivity.this, null);
                    // Once the store is opened, the landing page is no longer needed.
                    finish();
                    return true;
                }
                // The "http" prefix also matches https, and those return false so the WebView
                // loads them itself. For any other scheme, openBrowser's result decides whether
                // the WebView skips loading it.
                return !url.startsWith("http") && IntentUtils.openBrowser(MarketAppWebActivity.this, url);
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
