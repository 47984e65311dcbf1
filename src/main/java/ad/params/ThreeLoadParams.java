package ad.params;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Request parameters of an interstitial (ConfigTypeThree).
 */
public class ThreeLoadParams extends AdLoadParams {

    /**
     * Asks for the network's alternative interstitial where it has one (AdMob).
     */
    public boolean useAlternative;

    public ThreeLoadParams(@Nullable List<String> contentUrls) {
        super(contentUrls);
    }
}
