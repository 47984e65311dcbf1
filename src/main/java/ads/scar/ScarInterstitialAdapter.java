/*
 * Interstitial adapter in which the constructor creates a Google InterstitialAd for the metadata's
 * ad unit along with an event forwarder. The base load path calls doLoad, which attaches the
 * forwarder and starts loading. show displays the ad only once it has loaded.
 */
package ads.scar;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

import scar.core.AdMetadata;
import scar.core.LoadListener;
import scar.query.QueryInfoHolder;

// 基于 Google Mobile Ads 的插屏广告适配器
public class ScarInterstitialAdapter extends BaseScarAdapter {
    private InterstitialAd interstitialAd;
    private InterstitialEventForwarder listenerWrapper;

    public ScarInterstitialAdapter(Context context,
                                   QueryInfoHolder adWrapper, AdMetadata adConfig,
                                   d_2 errorHandler, g_2 eventHandler) {
        super(context, adConfig, adWrapper, errorHandler);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adConfig.getAdUnitId());
        listenerWrapper = new InterstitialEventForwarder(interstitialAd, eventHandler);
    }

    @Override
    public void show(Activity activity) {
        // If the ad has not finished loading, an error built from the metadata goes to the error
        // handler instead; the activity argument is not needed by this SDK call.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            errorHandler.handleError(b_2.a(adConfig));
        }
    }

    @Override
    public void doLoad(LoadListener adLoadCallback, AdRequest adRequest) {
        // The listener is attached and the load callback stored before loadAd, so even an
        // immediate load result reaches both the event handler and the callback.
        interstitialAd.setAdListener(listenerWrapper.getAdListener());
        listenerWrapper.setListener(adLoadCallback);
        interstitialAd.loadAd(adRequest);
    }
}
