package ad.params;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Request parameters of a native ad built from a source (ConfigTypeOne).
 */
public class OneLoadParams extends AdLoadParams {

    public OneLoadParams(@Nullable List<String> contentUrls) {
        super(contentUrls);
    }
}
