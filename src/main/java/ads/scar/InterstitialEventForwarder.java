/*
 * Forwards Google interstitial ad events to an event handler and, on load success, also to an
 * optional load listener set through setListener. The AdListener is created once per instance and
 * reads the listener field when each event fires, so a listener set before the load completes is
 * the one notified.
 */
package ads.scar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.scar.adapter.common.g_2;

import scar.core.LoadListener;

public class InterstitialEventForwarder {
    private InterstitialAd interstitialAd;
    private g_2 eventHandler;
    /**
     * Each SDK event maps one-to-one onto the handler; a load failure is split into its numeric
     * code and its string form.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            eventHandler.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            eventHandler.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            eventHandler.onAdFailedToLoad(
                    errorCode.getCode(), errorCode.toString());
        }

        @Override
        public void onAdLoaded() {
            eventHandler.onAdLoaded();
            // The load listener is optional and is told only of success; failures reach only the
            // event handler.
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            eventHandler.onAdOpened();
        }
    };

    private LoadListener callback;

    public InterstitialEventForwarder(InterstitialAd interstitialAd,
                                      g_2 eventHandler) {
        this.interstitialAd = interstitialAd;
        this.eventHandler = eventHandler;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setListener(LoadListener callback) {
        this.callback = callback;
    }
}
