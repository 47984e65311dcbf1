/*
 * Renders a banner whose markup arrives in the params map. If the map is missing or the body is
 * empty, the listener is told ERROR_RENDER at once. Otherwise a BannerWebView is built on the main
 * thread and loads the HTML, and the listener hears the outcome from that view's client, not from
 * this method.
 */
package banner;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import utils.TaskExecutor;

/** Renders the banner's HTML body (param "Html-Response-Body") in a BannerWebView. */
public class HtmlBanner extends CustomBanner {

    @Override
    public void loadBanner(final Context context, final CustomBannerListener listener, Map<String, String> params) {
        final String html = params == null ? null : params.get("Html-Response-Body");
        if (TextUtils.isEmpty(html)) {
            listener.onBannerFailed(ERROR_RENDER);
            return;
        }
        // A WebView lives on the main thread.
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BannerWebView webView = new BannerWebView(context, listener);
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }
}
