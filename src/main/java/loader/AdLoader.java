/*
 * Fetches offers for one position. The setters fill the query values, load builds the URL on the
 * caller's thread, and request runs the HTTP GET and JSON parse on a background thread. The result
 * returns on the main thread: onAdLoaded when at least one offer came back, onFailed otherwise.
 * request catches every Exception, so a failure becomes an AdResponse with an empty list and
 * ERROR_NETWORK or ERROR_NO_FILL.
 */
package loader;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.Logger2;
import model.AdOffer;
import util.IoUtils;
import utils.TaskExecutor;

/**
 * Asks the ad server (host a_2.b, path a_2.c, scheme of Const.BASE_URL) for up to maxCount offers
 * of one position and hands the response to the listener on the main thread.
 */
public class AdLoader {

    /** No offer in the answer. */
    public static final int ERROR_NO_FILL = 124;
    /** The request failed or the answer could not be read. */
    public static final int ERROR_NETWORK = 127;

    public interface AdLoadListener {
        void onAdLoaded(AdResponse response);

        void onFailed(AdResponse response);
    }

    private final String posId;
    /**
     * Defaults: one offer and template 1 unless the setters change them.
     */
    private int maxCount = 1;
    private int template = 1;
    private Map<String, String> extras = new HashMap<>();
    private AdLoadListener listener;

    public AdLoader(String posId) {
        this.posId = posId;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        // A null map is replaced with an empty one, so buildUrl can iterate extras without a
        // check.
        this.extras = extras == null ? new HashMap<String, String>() : extras;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    String buildUrl() {
        String scheme = Uri.parse(Const.BASE_URL).getScheme();
        // Only the scheme of Const.BASE_URL is reused, with https when it has none; host and path
        // come from a_2.b and a_2.c. With maxCount 3 and template 1 the query starts
        // posid=<posId>&count=3&template=1. Channel is added only when non-empty, then each extra
        // in map order.
        Uri.Builder builder = Uri.parse((TextUtils.isEmpty(scheme) ? "https" : scheme) + "://" + a_2.b + a_2.c)
                .buildUpon()
                .appendQueryParameter("posid", posId)
                .appendQueryParameter("count", String.valueOf(maxCount))
                .appendQueryParameter("template", String.valueOf(template));
        if (!TextUtils.isEmpty(AdSdk.getChannel())) {
            builder.appendQueryParameter("channel", AdSdk.getChannel());
        }
        for (Map.Entry<String, String> e : extras.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public void load() {
        final String url = buildUrl();
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final AdResponse response = request(url);
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result arrives, not when load was called;
                        // with none set, the response is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (response.getOffers().isEmpty()) {
                            listener.onFailed(response);
                        } else {
                            listener.onAdLoaded(response);
                        }
                    }
                });
            }
        });
    }

    private AdResponse request(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 counts as a network failure, and no body is read.
            if (conn.getResponseCode() != 200) {
                return new AdResponse(null, ERROR_NETWORK);
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONObject jo = new JSONObject(out.toString("UTF-8"));
            JSONArray ads = jo.optJSONArray("ads");
            List<AdOffer> offers = new ArrayList<>();
            // Ads beyond maxCount are ignored: with 5 ads in the answer and maxCount 2, only
            // indices 0 and 1 are parsed. A missing or non-array ads field yields an empty list
            // and ERROR_NO_FILL.
            for (int i = 0; ads != null && i < ads.length() && i < maxCount; i++) {
                offers.add(AdOffer.fromJson(posId, i, ads.getJSONObject(i)));
            }
            return new AdResponse(offers, offers.isEmpty() ? ERROR_NO_FILL : 0);
        } catch (Exception e) {
            Logger2.error("AdLoader", "offer request failed: " + e);
            return new AdResponse(null, ERROR_NETWORK);
        } finally {
            // Runs on every return path, so the stream is closed and the connection released even
            // after a non-200 answer or an exception.
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
