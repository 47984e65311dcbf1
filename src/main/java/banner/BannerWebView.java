/*
 * A WebView with JavaScript on and no scrollbars that reports an HTML banner's outcome through a
 * CustomBannerListener. Its client reports at most one of loaded or failed, whichever page event
 * comes first. It turns every navigation the page starts into a click: http and https links open
 * in the browser, and any other scheme is passed on as a deep link. Because every navigation is
 * overridden, the WebView stays on the banner's page.
 */
package banner;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView an HTML banner renders in. Page load ends the render; a link the user opens is a
 * click (an app scheme is a deep link) and leaves the banner as it is.
 */
public class BannerWebView extends WebView {

    public BannerWebView(Context context, final CustomBanner.CustomBannerListener listener) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new WebViewClient() {
            // Both callbacks share this flag, so only the first of page-finished or error is
            // reported and any later call is ignored.
            private boolean loaded;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    listener.onBannerLoaded(BannerWebView.this);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!loaded) {
                    loaded = true;
                    listener.onBannerFailed(CustomBanner.ERROR_RENDER);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // The scheme check ignores case. A url without a scheme gives a null scheme and
                // falls into the deep-link branch.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    listener.onBannerClicked();
                    app.util.IntentUtils.openBrowser(getContext(), url);
                } else {
                    listener.onBannerClicked();
                    listener.onBannerDeeplink(uri);
                }
                // Returning true stops the WebView from loading the url itself, in both branches.
                return true;
            }
        });
    }
}
