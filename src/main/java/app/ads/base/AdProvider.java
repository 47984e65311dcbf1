/*
 * Contract for an ad provider: it names its platform, format, placement type, priority and extras,
 * builds a controller for an instance and config, and starts loading.
 */
package app.ads.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.AdConfig;
import ad.controller.AdController;
import ads.init.InitListener;
import ads.manager.AdInstance;

public interface AdProvider {

    String getPlatformName();

    int getAdFormat();

    int getPlacementType();

    /**
     * May return null when no controller can be built.
     */
    @Nullable
    AdController createAdapter(@NonNull AdInstance instance, @NonNull AdConfig config);

    /**
     * Placement id and init listener are both optional.
     */
    void loadAd(Context context, int adPosition, @Nullable String placementId, @Nullable InitListener callback);

    int getPriority();

    @NonNull
    Bundle getExtras();

}
