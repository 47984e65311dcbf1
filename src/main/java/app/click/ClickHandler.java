package app.click;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.sdk.api.AdSdk;
import com.sdk.imp.PicksLoadingActivity;
import com.sdk.imp.webview.MarketAppWebActivity;

import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ad.ReportLoader;

import action.ClickAction;

import support.AdContext;
import loader.ClickTracker;

import model.AdOffer;

import app.fetch.FetchResult;

import app.util.IntentUtils;
import app.util.Logger2;

public class ClickHandler {
    /**
     * Maps an original click url to the market url it resolved to; being static, entries outlive a
     * single click. This class only adds entries, and only after the resolved url passed both the
     * market and package checks.
     */
    static HashMap<String, String> resolvedUrls = new HashMap<>();
    /**
     * EnumSet iterates in the enum's declaration order, not the order written here, so that order
     * decides which action wins when a url matches more than one.
     */
    private static final EnumSet<ClickAction> clickActions = EnumSet.of(
            ClickAction.OPEN_APP_MARKET,
            ClickAction.OPEN_NATIVE_BROWSER,
            ClickAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
            ClickAction.US_DEEP_LINK,
            ClickAction.FOLLOW_DEEP_LINK);

    /**
     * Looks for "details?id=" plus the package name, followed by the end of the url, '&' or '#'.
     * An empty url or a null offer never matches.
     */
    private static boolean matchesPackageUrl(String url, AdOffer offer) {
        if (TextUtils.isEmpty(url) || offer == null) {
            return false;
        }
        String key = "details?id=" + offer.getPackageName();
        int end = url.indexOf(key);
        if (end < 0) {
            return false;
        }
        end += key.length();
        return end == url.length() || url.charAt(end) == '&' || url.charAt(end) == '#';
    }

    /**
     * Handles mtType 4. Without a deep link the offer's package is launched through the SDK
     * context's PackageManager; with one, an ACTION_VIEW intent for the deep link is started. If
     * starting reports failure, or the launch lookup throws, the click url goes through
     * openUrlOrMarket instead.
     */
    private static void launchOrFallback(Context context, AdOffer offer, String placementId) {
        if (offer == null) {
            return;
        }
        if (TextUtils.isEmpty(offer.getDeepLink())) {
            PackageManager packageManager = AdSdk.getContext().getPackageManager();
            try {
                Intent intent = packageManager.getLaunchIntentForPackage(offer.getPackageName());
                if (!IntentUtils.startActivitySafely(context, intent)) {
                    openUrlOrMarket(context, offer.getClickUrl(), offer, placementId);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                openUrlOrMarket(context, offer.getClickUrl(), offer, placementId);
            }
        } else if (!IntentUtils.startActivitySafely(context, new Intent("android.intent.action.VIEW", Uri.parse(offer.getDeepLink())))) {
            openUrlOrMarket(context, offer.getClickUrl(), offer, placementId);
        }
    }

    /**
     * Same flow as handleClickWithCallback with no callback.
     */
    public static void handleClick(Context context, String placementId, AdOffer offer, String impressionId, Map<String, String> map, String str) {
        handleClickWithCallback(context, placementId, offer, impressionId, map, str, null);
    }

    /**
     * The offer is changed in place: a matched action overwrites its mtType and its click url or
     * deep link before dispatch. Any exception while parsing or matching ends the click with
     * nothing dispatched and no callback; the callback runs only after dispatchClick returns.
     */
    public static void handleClickWithCallback(Context context, String placementId, AdOffer offer, String impressionId, Map<String, String> map, String str, DialogCallback callback) {
        Uri uri;
        ClickAction matchedAction;
        if (offer == null) {
            return;
        }
        int mtType = offer.getMtType();
        String queryUrl = "";
        String redirectUrl;
        // Types 1 to 3 start from the click url, type 4 prefers the deep link and falls back to
        // the click url, and any other type gets an empty url and stops below.
        if (mtType == 1) {
            redirectUrl = offer.getClickUrl();
        } else if (mtType == 2) {
            redirectUrl = offer.getClickUrl();
        } else if (mtType == 3) {
            redirectUrl = offer.getClickUrl();
        } else if (mtType == 4) {
            redirectUrl = offer.getDeepLink();
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = offer.getClickUrl();
            }
        } else {
            redirectUrl = "";
        }
        if (TextUtils.isEmpty(redirectUrl)) {
            Logger2.warn("The click destination Url is null!");
            return;
        }
        try {
            uri = Uri.parse(redirectUrl);
            // The first matching action in iteration order wins; null means no match, and the
            // offer keeps its mtType and urls.
            Iterator<ClickAction> it = clickActions.iterator();
            while (true) {
                if (!it.hasNext()) {
                    matchedAction = null;
                    break;
                }
                ClickAction next = it.next();
                if (next.matches(uri)) {
                    matchedAction = next;
                    break;
                }
            }
            if (matchedAction == ClickAction.OPEN_APP_MARKET) {
                offer.setMtType(1);
                offer.setClickUrl(redirectUrl);
            } else if (matchedAction == ClickAction.OPEN_NATIVE_BROWSER) {
                offer.setMtType(2);
                try {
                    queryUrl = uri.getQueryParameter("url");
                } catch (UnsupportedOperationException unused) {
                    Logger2.error("Could not handle url: " + uri);
                }
                if (!TextUtils.isEmpty(queryUrl)) {
                    offer.setClickUrl(queryUrl);
                }
            } else if (matchedAction == ClickAction.FOLLOW_DEEP_LINK_WITH_FALLBACK) {
                offer.setMtType(4);
                try {
                    queryUrl = uri.getQueryParameter("primaryUrl");
                } catch (UnsupportedOperationException unused2) {
                    Logger2.error("Could not handle url: " + uri);
                }
                if (!TextUtils.isEmpty(queryUrl)) {
                    offer.setDeepLink(queryUrl);
                }
            } else if (matchedAction == ClickAction.US_DEEP_LINK) {
                offer.setMtType(4);
                try {
                    queryUrl = uri.getQueryParameter("link");
                } catch (UnsupportedOperationException unused3) {
                    Logger2.error("Could not handle url: " + uri);
                }
                if (!TextUtils.isEmpty(queryUrl)) {
                    offer.setDeepLink(queryUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        dispatchClick(context, placementId, offer, impressionId);
        if (callback != null) {
            callback.onHandleDialogPositive();
        }
    }

    /**
     * Routes on mtType: 1 to openUrlOrMarket, 2 to the browser, 4 to launchOrFallback, and any
     * other value, including 3, to MarketAppWebActivity.p with the title, or the app name when the
     * title is empty. A null context does nothing; otherwise the context is wrapped in an
     * AdContext first.
     */
    public static void dispatchClick(Context context, String placementId, AdOffer offer, String flag) {
        String pageTitle;
        if (context == null) {
            return;
        }
        AdContext adContext = new AdContext(context);
        if (offer.getMtType() == 1) {
            openUrlOrMarket(adContext, offer.getClickUrl(), offer, placementId);
        } else if (offer.getMtType() == 2) {
            IntentUtils.openBrowser(adContext, offer.getClickUrl());
        } else if (offer.getMtType() == 4) {
            launchOrFallback(adContext, offer, placementId);
        } else {
            String title = offer.getTitle();
            if (TextUtils.isEmpty(title)) {
                pageTitle = offer.getAppName();
            } else {
                pageTitle = title;
            }
            MarketAppWebActivity.p(adContext, offer.getClickUrl(), pageTitle);
        }
    }


    /**
     * Sends click_failed with rt as elapsed milliseconds and re as the error code; callers use 10
     * for a market url naming another package. A non-empty url goes in ru as Base64 of its UTF-8
     * bytes without wrapping, then URL-encoded; if encoding throws, the event is sent without ru.
     */
    private static void reportFailure(int reportele, String orignUrl, long rt, AdOffer offer, String flag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rt", String.valueOf(rt));
        map.put("re", String.valueOf(reportele));

        try {
            if (!TextUtils.isEmpty(orignUrl)) {
                map.put("ru", URLEncoder.encode(Base64.encodeToString(orignUrl.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8"));
            }
        } catch (Exception e) {
            new StringBuilder().append("onGetGooglePlayUrl: e = ").append(e.getMessage());
        }

        ClickTracker.report("click_failed", offer, flag, "", map);
    }

    /**
     * Does nothing for an empty url or null context. A market url is opened as given only when it
     * names the offer's package; otherwise failure 10 is reported with rt 0 and a market url built
     * from the package name is opened.
     */
    private static void openUrlOrMarket(Context context, String url, AdOffer offer, String flag) {
        if (!TextUtils.isEmpty(url) && context != null) {
            if (IntentUtils.isMarketUrl(url)) {
                if (matchesPackageUrl(url, offer)) {
                    IntentUtils.openGooglePlay(url, context, offer);
                    ClickTracker.report("url_redirected", offer, flag, "", null);
                } else {
                    reportFailure(10, url, 0, offer, flag);
                    String marketUrl = "market://details?id=" + offer.getPackageName();
                    IntentUtils.openGooglePlay(marketUrl, context, offer);
                }
            } else {
                // A cache miss gives null; only a cached market url skips the fetch.
                String cachedUrl = resolvedUrls.get(url);
                if (IntentUtils.isMarketUrl(cachedUrl)) {
                    IntentUtils.openGooglePlay(cachedUrl, context, offer);
                    ClickTracker.report("url_redirected", offer, flag, "", null);
                } else {
                    // showLoading runs before the fetch starts, and showPicksIfUnlocked runs when
                    // its result arrives.
                    showLoading(context);
                    long startTime = System.currentTimeMillis();
                    // Resolve the click url in the background and open the market with the result
                    new ReportLoader(url, new ReportLoader.Listener() {
                        @Override
                        public void onResult(FetchResult result) {
                            // A null result opens nothing and reports nothing, so the click ends
                            // here.
                            if (result == null) {
                                return;
                            }
                            new StringBuilder().append("onGetGooglePlayUrl: url = ").append(result.url);
                            new StringBuilder().append("onGetGooglePlayUrl: error = ").append(result.errorCode);
                            String finalUrl = result.url;
                            ClickHandler.showPicksIfUnlocked(context);
                            long rt = System.currentTimeMillis() - startTime;
                            // Every non-null result ends in a market open. A non-market result
                            // reports the loader's error code and a market url for another package
                            // reports 10, both then falling back to the package's details url;
                            // only a url passing both checks is reported as redirected and cached.
                            // Example: a fetch taking 850 ms that resolves to the offer's own
                            // details url sends rt "850".
                            if (!IntentUtils.isMarketUrl(finalUrl)) {
                                ClickHandler.reportFailure(result.errorCode, finalUrl, rt, offer, flag);
                                finalUrl = "market://details?id=" + offer.getPackageName();
                            } else if (!ClickHandler.matchesPackageUrl(finalUrl, offer)) {
                                ClickHandler.reportFailure(10, finalUrl, rt, offer, flag);
                                finalUrl = "market://details?id=" + offer.getPackageName();
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("rt", String.valueOf(rt));
                                ClickTracker.report("url_redirected", offer, flag, "", map);
                                resolvedUrls.put(url, finalUrl);
                            }
                            IntentUtils.openGooglePlay(finalUrl, context, offer);
                        }
                    }).load();
                }
            }
        }
    }

    /**
     * Notified by handleClickWithCallback after the click has been dispatched.
     */
    public static interface DialogCallback {
        public void onHandleDialogPositive();
    }

    /**
     * Calls PicksLoadingActivity.l only when the keyguard is not restricting input; a missing
     * KeyguardManager counts as unlocked.
     */
    public static void showLoading(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null || !km.inKeyguardRestrictedInputMode()) {
            PicksLoadingActivity.l(context);
        }
    }

    /**
     * Same keyguard test as showLoading; when unlocked it calls PicksLoadingActivity.g and returns
     * PicksLoadingActivity.c, otherwise it returns false without calling either.
     */
    public static boolean showPicksIfUnlocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null || !km.inKeyguardRestrictedInputMode()) {
            PicksLoadingActivity.g(context);
            return PicksLoadingActivity.c;
        }

        return false;
    }

}
