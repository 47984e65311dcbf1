/*
 * Resolves an ad click url by hand, following redirects on a background thread via TaskExecutor.
 * get returns a Request at once, and the run then records each Location target in that Request and
 * updates its final url. A Location that is a store url ends the run without opening it. Otherwise
 * the first response that is not followed goes to onSuccess, with its headers, its charset and a
 * body stream only on 200. Any I/O failure goes to onFailure with code -1.
 */
package app.util;

import com.sdk.api.InternalAdError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.TaskExecutor;

/**
 * Follows an ad's click url through its HTTP redirects on a background thread, stopping at a
 * store url (which HTTP cannot open), and hands the last response to the callback.
 */
public class HttpFetcher {

    /**
     * With 10, at most ten redirects are followed; on the eleventh 3xx, i is 10 and that redirect
     * response itself is handed to onSuccess.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Both methods are called on the thread that runs the fetch, not on the main thread.
     */
    public interface Callback {
        /**
         * When the run stops at a store url, headers are empty, inputStream and charset are null,
         * and contentLength is 0.
         */
        void onSuccess(int responseCode, HashMap<String, String> headers, InputStream inputStream, String charset, int contentLength);

        void onFailure(int responseCode, InternalAdError error);
    }

    /** One followed url: the urls it was sent through and where it ended. */
    public static class Request {
        /**
         * Each resolved redirect target in order, without the starting url; its size is the
         * redirect count.
         */
        private final List<String> redirectUrls = new ArrayList<>();
        /**
         * Starts as the requested url and moves to each redirect target; volatile so a reader on
         * another thread sees the latest value.
         */
        private volatile String finalUrl;

        public String getFinalUrl() {
            return finalUrl;
        }

        public int getRedirectCount() {
            return redirectUrls.size();
        }

        public List<String> getRedirectUrls() {
            return redirectUrls;
        }
    }

    public static Request get(final String url, final Callback callback) {
        final Request request = new Request();
        request.finalUrl = url;
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                String current = url;
                HttpURLConnection conn = null;
                try {
                    for (int i = 0; ; i++) {
                        conn = (HttpURLConnection) new URL(current).openConnection();
                        // Redirects are followed by hand so each hop can be recorded and a store
                        // url caught before any connection is tried.
                        conn.setInstanceFollowRedirects(false);
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        int code = conn.getResponseCode();
                        String location = conn.getHeaderField("Location");
                        if (code / 100 == 3 && location != null && i < MAX_REDIRECTS) {
                            // A store url is kept as it is: java.net.URL knows no market scheme.
                            String next = IntentUtils.isFinalUrl(location)
                                    ? location : new URL(new URL(current), location).toString();
                            request.redirectUrls.add(next);
                            request.finalUrl = next;
                            conn.disconnect();
                            conn = null;
                            // The check comes after recording, so the store url is both finalUrl
                            // and the last redirect url.
                            if (IntentUtils.isFinalUrl(next)) {
                                callback.onSuccess(code, new HashMap<String, String>(), null, null, 0);
                                return;
                            }
                            current = next;
                            continue;
                        }
                        HashMap<String, String> headers = new HashMap<>();
                        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                            // HttpURLConnection lists the status line under a null key, which is
                            // skipped. A repeated header keeps only its first value.
                            if (e.getKey() != null && !e.getValue().isEmpty()) {
                                headers.put(e.getKey(), e.getValue().get(0));
                            }
                        }
                        // Any other code, including other 2xx, comes with a null stream.
                        InputStream in = code == 200 ? conn.getInputStream() : null;
                        // The finally block disconnects conn only after onSuccess returns, so the
                        // callback must read the body before returning.
                        callback.onSuccess(code, headers, in, charsetOf(conn.getContentType()), conn.getContentLength());
                        return;
                    }
                } catch (IOException e) {
                    // A malformed url raises MalformedURLException, which is an IOException, so it
                    // also reports -1.
                    callback.onFailure(-1, InternalAdError.NETWORK_OTHER_ERROR.withMessage(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        return request;
    }

    /**
     * Everything after "charset=" is taken, e.g. "text/html; charset=ISO-8859-1" gives
     * "ISO-8859-1"; without it the result is UTF-8.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase(java.util.Locale.ROOT).indexOf("charset=");
            if (i >= 0) {
                return contentType.substring(i + 8).trim();
            }
        }
        return "UTF-8";
    }

    /** The whole body as text, or null when it cannot be read. */
    public static String readResponse(InputStream in, String charset) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // also yields null.
            return out.toString(charset == null ? "UTF-8" : charset);
        } catch (IOException e) {
            return null;
        }
    }
}
