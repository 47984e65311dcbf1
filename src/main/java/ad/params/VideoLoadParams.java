package ad.params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Request parameters of a space ad (VideoAdConfig), which ParamsParser turns into its inner
 * native or banner ad's parameters.
 */
public class VideoLoadParams extends AdLoadParams {

    public VideoLoadParams(@Nullable List<String> contentUrls) {
        super(contentUrls);
    }

    /**
     * The given params as space params; null gives params with no content URLs.
     */
    @NonNull
    public static VideoLoadParams create(@Nullable AdLoadParams params) {
        if (params instanceof VideoLoadParams) {
            return (VideoLoadParams) params;
        }
        return new VideoLoadParams(params == null ? null : params.getContentUrls());
    }
}
