// Stand-in for the Landavik (Avazu) ad SDK's com.lanbelor.ads.avazusdk.interstitial.InterstitialAd:
// loadAd reports onAdRequest, then after a short delay on the main looper fills the placement and
// reports onAdLoadSuccess, or onAdLoadFailure with AdError.NO_FILL when the "no fill" switch (see
// base.StandIn) is on. show() on a loaded ad reports onAdShow and closes the ad (onAdClose) a
// moment later; a shown ad must be loaded again.
package com.lanbelor.ads.avazusdk.interstitial;

import android.content.Context;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.base.StandIn;

public class InterstitialAd implements Ad {

    private final String appId;
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String appId, String placementId) {
        this.appId = appId;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        StandIn.load(this, () -> listener, () -> destroyed, () -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public void show() {
        if (!isLoaded()) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdShow(this);
        }
        StandIn.post(() -> {
            if (listener != null && !destroyed) {
                listener.onAdClose(this);
            }
        }, StandIn.CLOSE_DELAY_MS);
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
