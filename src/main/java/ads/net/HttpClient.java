/*
 * Sends one blocking request per call over HttpURLConnection: post and get both go through
 * execute, which sets the connect and read timeouts, writes a UTF-8 JSON body only when one is
 * given, and reads the reply as UTF-8 text. Any IO or runtime failure is logged and answered with
 * null, but an HTTP error status still gives a response carrying that status.
 */
package ads.net;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ads.http.HttpResponse;
import ads.log.BidLog;

/**
 * Blocking HTTP calls of the bidding kit. Run them off the main thread. A call that cannot reach
 * the server answers null.
 */
public final class HttpClient {

    private HttpClient() {
    }

    /** POSTs a JSON body. */
    @Nullable
    public static HttpResponse post(String url, int timeoutMs, String body) {
        return execute(url, timeoutMs, body);
    }

    @Nullable
    public static HttpResponse get(String url, int timeoutMs) {
        return execute(url, timeoutMs, null);
    }

    @Nullable
    private static HttpResponse execute(String url, int timeoutMs, @Nullable String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // A null body leaves the connection's default GET; any non-null body, even an empty
            // one, makes a POST.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Bodies of statuses from 400 up come on the error stream, which may be null; then the
            // body text is empty, e.g. a 404 with no body gives status 404 and no text.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(status, in == null ? "" : read(in));
        } catch (IOException | RuntimeException e) {
            BidLog.error("HttpClient", "Request to " + url + " failed", e);
            return null;
        } finally {
            // Runs on success and failure alike, only after the body has been fully read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // The try-with-resources closes the stream even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
