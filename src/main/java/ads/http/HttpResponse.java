package ads.http;

import androidx.annotation.Nullable;

/**
 * A finished HTTP exchange: its status code and body text.
 */
public class HttpResponse {

    private final int statusCode;
    @Nullable
    private final String body;

    public HttpResponse(int statusCode, @Nullable String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Nullable
    public String getBody() {
        return body;
    }
}
