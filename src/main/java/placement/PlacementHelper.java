package placement;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.params.AdLoadParams;

/**
 * The placement an ad unit is built on.
 */
public final class PlacementHelper {

    private PlacementHelper() {
    }

    /**
     * A placement named by the caller (a bid's placement) wins over the config's unit. The request
     * params carry no placement.
     */
    @NonNull
    public static String buildPlacementId(@NonNull String placementId, @Nullable String extra,
            @Nullable AdLoadParams params) {
        return TextUtils.isEmpty(extra) ? placementId : extra;
    }
}
