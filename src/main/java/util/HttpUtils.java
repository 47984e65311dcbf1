/*
 * Runs each download on a TaskExecutor background thread and reports through ResponseCallback.
 * onResponse is called for any HTTP status; onError is called only for an IOException.
 */
package util;

import com.sdk.api.InternalAdError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.TaskExecutor;

/** GET downloads for the in-house SDK; the response is handed over on a background thread. */
public class HttpUtils {

    public interface ResponseCallback {
        void onResponse(int statusCode, HashMap<String, String> headerMap, InputStream inputStream, String mimeType, int contentLength);

        void onError(int statusCode, InternalAdError error);
    }

    public static void download(final String url, final ResponseCallback callback) {
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 15 s to connect and 30 s between reads. A timeout raises an
                    // IOException and so leads to onError with -1.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    HashMap<String, String> headers = new HashMap<>();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        // Skips the null key that holds the status line and keeps only the first
                        // value of each header.
                        if (e.getKey() != null && !e.getValue().isEmpty()) {
                            headers.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    // Only a 200 gets a body stream. Any other status, such as 404, reaches
                    // onResponse with a null stream.
                    InputStream in = code == 200 ? conn.getInputStream() : null;
                    try {
                        callback.onResponse(code, headers, in, conn.getContentType(), conn.getContentLength());
                    } finally {
                        // The stream is closed as soon as onResponse returns, so the callback must
                        // read it before returning.
                        IoUtils.closeQuietly(in);
                    }
                } catch (IOException e) {
                    callback.onError(-1, InternalAdError.NETWORK_OTHER_ERROR.withMessage(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
