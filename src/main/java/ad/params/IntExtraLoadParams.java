package ad.params;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Request parameters of a banner-style ad (IntExtraAdConfig).
 */
public class IntExtraLoadParams extends AdLoadParams {

    public IntExtraLoadParams(@Nullable List<String> contentUrls) {
        super(contentUrls);
    }
}
