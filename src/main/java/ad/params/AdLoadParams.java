package ad.params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extra request parameters the app hands to an ad request: content URLs for targeting, and for a
 * bidding chain the position of the ad the copy was made for.
 */
public class AdLoadParams {

    @NonNull
    private final List<String> contentUrls;
    private final int index;

    public AdLoadParams(@Nullable List<String> contentUrls) {
        this(contentUrls, -1);
    }

    protected AdLoadParams(@Nullable List<String> contentUrls, int index) {
        this.contentUrls = contentUrls == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(contentUrls));
        this.index = index;
    }

    /**
     * A copy of the request's params for the index-th bidding ad of a chain; null params give
     * params with no content URLs.
     */
    @NonNull
    public static AdLoadParams create(@Nullable AdLoadParams params, int index) {
        return new AdLoadParams(params == null ? null : params.contentUrls, index);
    }

    @NonNull
    public List<String> getContentUrls() {
        return contentUrls;
    }

    /**
     * Position in a bidding chain, -1 for the request's own params.
     */
    public int getIndex() {
        return index;
    }
}
