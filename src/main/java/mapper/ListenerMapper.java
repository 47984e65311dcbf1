/*
 * Adapts an ads-layer listener into the app-side AdListener or NativeAdListener that an ad manager
 * calls. Each adapter casts the reported Ad to the type its target expects. A load success of the
 * wrong type becomes an error message, while clicks, shows and closes of the wrong type are
 * dropped. Request and chain-error callbacks are left empty in both adapters.
 */
package mapper;

import androidx.annotation.NonNull;

import ads.cache.Ad;
import ads.chain.AdChain;
import ads.container.AdContainer;
import ads.container.AdEventListener;
import ads.error.AdError2;
import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;
import ads.manager.NativeAd2;
import listener.AdListener;
import listener.NativeAdListener;

/**
 * Turns the app's listeners into the listeners an ad manager reports to.
 */
public final class ListenerMapper {

    /**
     * Holds only static factories, so no instance is made.
     */
    private ListenerMapper() {
    }

    /**
     * The interstitial's ad is handed to the app as an {@link InterstitialAd}; a loaded ad of
     * another kind is reported as a load error.
     */
    @NonNull
    public static AdListener toAdListener(@NonNull final InterstitialAdListener options) {
        return new AdListener() {
            @Override
            public void onAdRequest(@NonNull Ad ad) {
            }

            @Override
            public void onAdLoadSuccess(@NonNull Ad ad) {
                // A loaded ad that is not an InterstitialAd goes to onError with its class's
                // simple name instead of onAdLoaded.
                if (ad instanceof InterstitialAd) {
                    options.onAdLoaded((InterstitialAd) ad);
                } else {
                    options.onError("Loaded ad is not an interstitial: " + ad.getClass().getSimpleName());
                }
            }

            @Override
            public void onAdClick(@NonNull Ad ad) {
                if (ad instanceof InterstitialAd) {
                    options.onAdClicked((InterstitialAd) ad);
                }
            }

            @Override
            public void onAdLoadError(@NonNull AdError2 error) {
                options.onError(error.getMessage());
            }

            @Override
            public void onAdShown(@NonNull Ad ad) {
                // One shown event is reported twice to the app, first as opened and then as shown.
                if (ad instanceof InterstitialAd) {
                    options.onAdOpened((InterstitialAd) ad);
                    options.onAdShown((InterstitialAd) ad);
                }
            }

            @Override
            public void onAdClosed(@NonNull Ad ad) {
                if (ad instanceof InterstitialAd) {
                    options.onAdClosed((InterstitialAd) ad);
                }
            }

            // Chain errors are not forwarded; the app hears of failures through onAdLoadError.
            @Override
            public void onAdError(@NonNull AdChain adChain) {
            }
        };
    }

    /**
     * A native request hands the app its {@link AdContainer}; a failure goes out as the error's
     * message and as a {@link NativeAd2}.
     */
    @NonNull
    public static NativeAdListener toNativeAdListener(@NonNull final AdEventListener listener) {
        return new NativeAdListener() {
            @Override
            public void onAdRequest(@NonNull Ad ad) {
            }

            @Override
            public void onAdLoadSuccess(@NonNull Ad ad) {
                if (ad instanceof AdContainer) {
                    listener.onAdLoaded((AdContainer) ad);
                } else {
                    listener.onAdMessage("Loaded ad is not a container: " + ad.getClass().getSimpleName());
                }
            }

            @Override
            public void onAdClick(@NonNull Ad ad) {
                if (ad instanceof AdContainer) {
                    // For native ads a click is passed on as onAdOpened, and a show as
                    // onAdImpression.
                    listener.onAdOpened((AdContainer) ad);
                }
            }

            @Override
            public void onAdLoadError(@NonNull AdError2 error) {
                // A load error reaches the native listener twice: first as the message text, then
                // wrapped in a NativeAd2 for onAdFailedToLoad.
                listener.onAdMessage(error.getMessage());
                listener.onAdFailedToLoad(new NativeAd2(error));
            }

            @Override
            public void onAdShown(@NonNull Ad ad) {
                if (ad instanceof AdContainer) {
                    listener.onAdImpression((AdContainer) ad);
                }
            }

            @Override
            public void onAdClosed(@NonNull Ad ad) {
                if (ad instanceof AdContainer) {
                    listener.onAdClosed((AdContainer) ad);
                }
            }

            @Override
            public void onAdError(@NonNull AdChain adChain) {
            }
        };
    }
}
