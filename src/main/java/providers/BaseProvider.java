package providers;

import androidx.annotation.NonNull;

import ads.cache.Ad;
import ads.error.AdError2;

/**
 * The app's side of an ad request: it hears the request, the loaded ad or the load error, and the
 * clicks. The kinds of ad add their own events (show, close, reward) in the sub-interfaces.
 */
public interface BaseProvider {

    void onAdRequest(@NonNull Ad ad);

    void onAdLoadSuccess(@NonNull Ad ad);

    void onAdClick(@NonNull Ad ad);

    void onAdLoadError(@NonNull AdError2 error);
}
