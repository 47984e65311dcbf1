/*
 * Releases ads through AdReleaser at points that depend on the side. On the OUT side, banner- or
 * native-style AdTypeMarker ads go through releaseUnlessCached after load, and closed ads are
 * released unless kept. On the IN side, an ad whose load failed is released quietly. Requests pass
 * through with no action.
 */
package ad.lifecycle;

import androidx.annotation.NonNull;

import ads.action.AdAction;
import ads.cache.Ad;
import ads.container.AdContainer;
import ads.release.AdReleaser;
import ads.controllerdata.AdTypeChecker;
import app.ads.callback.AdTypeMarker;
import ads.error.AdError2;

public class AdSdkReporter extends AdListenerBase {
    public AdSdkReporter(@NonNull AdAction action) {
        super(action);
    }

    @Override
    public void onAdRequest(@NonNull Ad ad) {

    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        if (action == AdAction.OUT && ad instanceof AdTypeMarker) {
            int adStyle = ad.getAdStyle();
            if (AdTypeChecker.isBannerStyle(adStyle) || AdTypeChecker.isNativeStyle(adStyle)) {
                AdReleaser.releaseUnlessCached(ad);
            }
        }
    }

    @Override
    public void onAdClosed(@NonNull Ad ad) {
        if (action == AdAction.OUT) {
            // A container is unwrapped so the checks apply to the ad it holds.
            Ad elseAd = ad;
            if (ad instanceof AdContainer) {
                elseAd = ((AdContainer) ad).getAdapter();
            }
            // Type 2 ads are kept, unless their platform is 50008 or 50020.
            do {
                if (elseAd == null) break;
                if (elseAd.getAdType() != 2) break;
                if (elseAd.getPlatformId() == 50008
                        || elseAd.getPlatformId() == 50020)
                    break;
                return;
            } while (false);
            // Reached when the unwrapped ad is null, is not type 2, or is on one of the two
            // excluded platforms. The ad passed in is what gets released, container included.
            AdReleaser.release(ad);
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull Ad ad, @NonNull AdError2 error) {
        if (action == AdAction.IN) {
            AdReleaser.releaseQuietly(ad);
        }
    }
}
