package app.fetch;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.IntentUtils;

/**
 * Finds where an HTML landing page sends the user: a store link in the page, else its meta
 * refresh or script location target. The result goes to the listener: 0 with a store url,
 * 2 with another target, 3 when the page names none.
 */
public class HtmlRedirectParser {

    private static final Pattern STORE = Pattern.compile(
            "(market://details\\?id=[^\"'\\s<>]+|https?://play\\.google\\.com/store/apps/details\\?id=[^\"'\\s<>]+)");
    private static final Pattern REFRESH = Pattern.compile(
            "http-equiv=[\"']?refresh[\"']?[^>]*content=[\"'][^\"']*url=([^\"'>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern LOCATION = Pattern.compile(
            "location(?:\\.href)?\\s*=\\s*[\"']([^\"']+)[\"']");

    private final Context context;
    private Listener listener;

    public interface Listener {
        void onResult(FetchResult result);
    }

    public HtmlRedirectParser(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Parses html; the other arguments name the page's request and are not needed to read it. */
    public void parse(String html, String url, String userAgent, String referer) {
        FetchResult result;
        Matcher store = STORE.matcher(html);
        if (store.find()) {
            result = new FetchResult(0, store.group(1).replace("&amp;", "&"));
        } else {
            String target = firstGroup(REFRESH.matcher(html));
            if (target == null) {
                target = firstGroup(LOCATION.matcher(html));
            }
            if (target == null) {
                result = new FetchResult(3, url);
            } else {
                result = new FetchResult(IntentUtils.isFinalUrl(target) ? 0 : 2, target.trim());
            }
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static String firstGroup(Matcher m) {
        return m.find() ? m.group(1) : null;
    }
}
