package ads.manager;

import androidx.annotation.NonNull;

import ads.error.AdError2;

/**
 * A native request that got no ad, as handed to {@link ads.container.AdEventListener}.
 */
public class NativeAd2 {

    @NonNull
    private final AdError2 error;

    public NativeAd2(@NonNull AdError2 error) {
        this.error = error;
    }

    @NonNull
    public AdError2 getError() {
        return error;
    }
}
