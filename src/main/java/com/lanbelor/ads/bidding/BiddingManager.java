package com.lanbelor.ads.bidding;

import androidx.annotation.NonNull;

import ads.cache.Ad;
import ads.chain.AdInfoBase;

/**
 * Keeps the prices that ads load at, for the next requests' bids.
 */
public final class BiddingManager {

    private static final BiddingManager INSTANCE = new BiddingManager();

    private BiddingManager() {
    }

    public static BiddingManager getInstance() {
        return INSTANCE;
    }

    /**
     * A loaded ad's eCPM is kept under its network unit id.
     */
    public void reportLoaded(@NonNull Ad ad) {
        if (ad instanceof AdInfoBase) {
            BiddingCache.getInstance().putEcpm(ad.getSdkPlacementId(), ((AdInfoBase) ad).getEcpm());
        }
    }
}
