package sixthad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.AdConfig;
import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.init.InitError;
import app.ads.base.BaseAdProvider;

/**
 * The sixth platform of the start-up list. Its number is 50036, the one bidding code of
 * BidErrorCodes that no other creator registers; the build holds no SDK and no ad unit for it, so
 * its start reports a failure and it builds no ad.
 */
public class SixthAdCreator extends BaseAdProvider {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    protected AdController buildAd(@NonNull BaseAdManager manager, @NonNull AdConfig config) {
        return null;
    }

    @Override
    public String getPlatformName() {
        return "sixth";
    }

    @Override
    public int getPlacementType() {
        return 50036;
    }

    @Override
    protected void doInitialize(@Nullable Context context, @Nullable String appId) {
        notifyInitFailure(InitError.create("No SDK for this platform"));
    }
}
