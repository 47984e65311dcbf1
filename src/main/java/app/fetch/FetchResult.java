package app.fetch;

/** Where following a click url ended: 0 when it reached its final url, else why it stopped. */
public class FetchResult {
    public final int errorCode;
    public final String url;

    public FetchResult(int errorCode, String url) {
        this.errorCode = errorCode;
        this.url = url;
    }
}
