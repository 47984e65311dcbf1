/*
 * Handles a click on an ad URL. The URL is tagged with a generated click id and a click event
 * carrying that id is sent. A store link is then opened directly; any other URL is loaded in a new
 * WebView that is not placed in any layout here. Its client keeps every further navigation inside
 * that view, sends store links to the store and passes download responses to DownloadManager.
 * Created views are tracked process-wide through soft references in a static set.
 */
package landavik.support;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RestrictTo;

import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.tools.MD5Util;
import com.lanbelor.ads.avazusdk.LandavikSdk;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClickWebHandler {

    /**
     * Shared by all instances; initWebView prunes cleared references from it before adding each
     * new view.
     */
    private static Set<SoftReference<WebView>> webViews = new HashSet<>();

    private Context context;
    private String placementId;
    private String adUnitId;
    private WebView webView;

    private ClickWebHandler(Context context, String placementId, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
    }

    public static ClickWebHandler create(Context context) {
        // The only way to obtain an instance; placement and unit ids are always empty strings.
        return new ClickWebHandler(context, "", "");
    }

    public void trackClick(String url) {
        // The millisecond time and the device id are concatenated as text before hashing, for
        // example 123 and "dev" give md5("123dev").
        String clickid = MD5Util.md5((System.currentTimeMillis() + LandavikSdk.getDeviceId()));
        if (!TextUtils.isEmpty(url)) {
            // Uses & when a query already exists, so "a?b=1" becomes "a?b=1&clickid=…" and "a"
            // becomes "a?clickid=…"; an empty URL is left untouched.
            url += (url.contains("?") ? "&" : "?") + "clickid=" + clickid;
        }

        new StringBuilder().append("onAdClick:").append(url);

        HashMap<String, String> values = new HashMap<>();
        values.put("clickid", clickid);
        StatisticalManager.getInstance().sendEvent(context, 4, "landavik_api_ad_click", values);

        // The check runs on the tagged URL, which keeps the host and scheme unchanged.
        if (isPlayStoreUrl(url)) {
            openInPlayStore(url);
        } else {
            initWebView();
            webView.loadUrl(url);
        }
    }

    static boolean isPlayStoreLink(String url) {
        return isPlayStoreUrl(url);
    }

    /**
     * Creates a fresh WebView for every non-store click and replaces the field, so each click gets
     * its own view and client state.
     */
    private void initWebView() {
        // Views an earlier click may still be loading stay; only cleared references are dropped.
        for (Iterator<SoftReference<WebView>> it = webViews.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        webView = new WebView(context);
        webViews.add(new SoftReference<>(webView));
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled so script-driven redirects run, and network images are blocked.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(true);
        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(webViewClient);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            new StringBuilder().append("onDownloadStart:").append(url);
            startDownload(url);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            new StringBuilder().append("onPageFinished:").append(url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            new StringBuilder().append("onReceivedError:").append(failingUrl).append(" ").append(errorCode).append(" ").append(description);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            new StringBuilder().append("shouldOverrideUrlLoading:").append(url);

            if (isPlayStoreLink(url)) {
                openInPlayStore(url);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    };

    /**
     * A URL counts as a store link when its host is play.google.com or market.android.com, or its
     * scheme is market; a null or empty URL does not.
     */
    private static boolean isPlayStoreUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("play.google.com".equals(host) || "market.android.com".equals(host) ||
                "market".equals(scheme)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enqueues a request with default DownloadManager settings; an empty URL is ignored.
     */
    private void startDownload(String url) {
        if (TextUtils.isEmpty(url))
            return;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
        downloadManager.enqueue(downloadRequest);
    }

    private void openInPlayStore(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(0x00800000);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // If the Play Store package can handle the intent, the intent is pinned to that activity;
        // otherwise the system chooses the handler.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if ("com.android.vending".equals(resolveInfo.activityInfo.packageName)) {
                intent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                break;
            }
        }
        // A failed start is printed and swallowed, so the click flow never throws from here.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String adid = Uri.parse(url).getQueryParameter("id");
        TextUtils.isEmpty(adid);
    }
}
