package ads.net;

import androidx.annotation.NonNull;

/**
 * Describes an HTTP status for the log: a 204 is the bid server's "no bid".
 */
public final class HttpResponseBuilder {

    private final int status;

    private HttpResponseBuilder(int status) {
        this.status = status;
    }

    @NonNull
    public static HttpResponseBuilder fromStatus(int status) {
        return new HttpResponseBuilder(status);
    }

    @NonNull
    public String getCodeString() {
        if (status == 204) {
            return "No bid (HTTP 204)";
        }
        return "Empty response (HTTP " + status + ")";
    }
}
