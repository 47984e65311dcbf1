/*
 * Every report becomes one fire-and-forget GET. reportStatus and report build URLs under
 * Const.BASE_URL, reportAdStatus and reportClickUrl hit URLs the offer or caller supplies, and
 * fire sends them on a background thread. reportStatus, reportAdStatus and report send nothing for
 * a null offer, and the BASE_URL-based reports are skipped when it is empty.
 */
package loader;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.api.AdStatus;
import com.sdk.api.Const;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.util.Logger2;
import model.AdOffer;
import utils.TaskExecutor;

/** Tells the ad server what became of an offer: shown, clicked, abandoned, click results. */
public class ClickTracker {

    public static void reportStatus(String posId, AdOffer offer, AdStatus status) {
        if (offer == null || TextUtils.isEmpty(Const.BASE_URL)) {
            return;
        }
        // The status enum name is lowercased with Locale.ROOT so the value does not change with
        // the device locale; IMPRESSION becomes impression.
        fire(Uri.parse(Const.BASE_URL + "/status").buildUpon()
                .appendQueryParameter("posid", posId)
                .appendQueryParameter("ad", offer.getAdId())
                .appendQueryParameter("status", status.name().toLowerCase(java.util.Locale.ROOT))
                .build().toString());
    }

    /** The offer was shown: its own impression url, else a status report. */
    public static void reportAdStatus(String posId, AdOffer offer) {
        if (offer == null) {
            return;
        }
        // An offer with its own impression url is reported there only; otherwise a status report
        // of IMPRESSION goes to the server.
        if (!TextUtils.isEmpty(offer.getImpressionUrl())) {
            fire(offer.getImpressionUrl());
        } else {
            reportStatus(posId, offer, AdStatus.IMPRESSION);
        }
    }

    public static void reportClickUrl(String trackingUrl) {
        if (!TextUtils.isEmpty(trackingUrl)) {
            fire(trackingUrl);
        }
    }

    /** A click-handling event (url_redirected, click_failed) with its extra values. */
    public static void report(String event, AdOffer offer, String flag, String extra, Map<String, String> values) {
        if (offer == null || TextUtils.isEmpty(Const.BASE_URL)) {
            return;
        }
        // Unlike reportStatus, the position comes from the offer itself. Flag and extra are added
        // only when non-empty, then each given value.
        Uri.Builder builder = Uri.parse(Const.BASE_URL + "/event").buildUpon()
                .appendQueryParameter("name", event)
                .appendQueryParameter("posid", offer.getPosId())
                .appendQueryParameter("ad", offer.getAdId());
        if (!TextUtils.isEmpty(flag)) {
            builder.appendQueryParameter("flag", flag);
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("extra", extra);
        }
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        fire(builder.build().toString());
    }

    /**
     * EventReporter sends through this as well.
     */
    static void fire(final String url) {
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // The response code is read only to make the request complete; the body is
                    // never read, and failures are only logged.
                    conn.getResponseCode();
                } catch (Exception e) {
                    Logger2.error("ClickTracker", "report failed: " + url);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
