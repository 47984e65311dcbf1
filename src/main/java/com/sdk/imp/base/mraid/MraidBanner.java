/*
 * Loads an HTML banner with MRAID support. The markup from the request parameters is prefixed with
 * `MraidBridge`'s script and loaded into a `MraidView` on the main thread. The banner listener
 * hears exactly one outcome: the first page finish or page error.
 */
package com.sdk.imp.base.mraid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Map;

import banner.CustomBanner;
import utils.TaskExecutor;

/**
 * Renders an MRAID banner: the creative runs in a MraidView with the MRAID bridge, held in a
 * FrameLayout that is handed out once the page has loaded.
 */
public class MraidBanner extends CustomBanner {

    @Override
    public void loadBanner(final Context context, final CustomBannerListener listener, Map<String, String> params) {
        // Missing parameters or empty markup fail at once, before any view is built.
        final String html = params == null ? null : params.get("Html-Response-Body");
        if (TextUtils.isEmpty(html)) {
            listener.onBannerFailed(ERROR_RENDER);
            return;
        }
        // Views are created on the main thread because a `WebView` must be built and used there.
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout frame = new FrameLayout(context);
                MraidBridge.MraidView view = new MraidBridge.MraidView(context, listener);
                view.setWebViewClient(new WebViewClient() {
                    // Set by whichever of page finish or page error comes first. A page that
                    // finishes more than once, or finishes after an error, therefore reports no
                    // second result.
                    private boolean loaded;

                    @Override
                    public void onPageFinished(WebView v, String url) {
                        if (!loaded) {
                            loaded = true;
                            listener.onBannerLoaded(frame);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                        if (!loaded) {
                            loaded = true;
                            listener.onBannerFailed(ERROR_RENDER);
                        }
                    }
                });
                frame.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The base and history urls are null. The script text comes before the markup, so
                // it is parsed before the creative's own code.
                view.loadDataWithBaseURL(null, MraidBridge.MRAID_JS + html, "text/html", "UTF-8", null);
            }
        });
    }
}
