package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Intents of the in-house ad clicks: market urls, the browser and safe starts. */
public final class IntentUtils {

    /** Battery level in percent, as the last ACTION_BATTERY_CHANGED told it. */
    private static volatile int batteryLevel = -1;

    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    /** A Google Play url: the market scheme or a play.google.com store page. */
    public static boolean isMarketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("market://")
                || lower.startsWith("https://play.google.com/store/apps")
                || lower.startsWith("http://play.google.com/store/apps");
    }

    /** A click url's redirects end once they reach the market. */
    public static boolean isFinalUrl(String url) {
        return isMarketUrl(url);
    }

    /** Starts the intent from any context; false when it is null or nothing handles it. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static boolean openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a store url in Google Play, else in whatever handles it (a browser for https). */
    public static void openGooglePlay(String url, Context context, model.AdOffer offer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        if (!startActivitySafely(context, intent)) {
            String web = url.startsWith("market://")
                    ? "https://play.google.com/store/apps/" + url.substring("market://".length()) : url;
            openBrowser(context, web);
        }
    }
}
