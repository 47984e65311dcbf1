/*
 * A singleton that passes a load method to AdTypeChecker to tell whether it runs a server-bidding
 * auction.
 */
package com.lanbelor.ads.bidding;

import ads.controllerdata.AdTypeChecker;

/**
 * Tells which load methods run a server-bidding auction.
 */
public final class BiddingSupport {

    private static final BiddingSupport INSTANCE = new BiddingSupport();

    private BiddingSupport() {
    }

    public static BiddingSupport getInstance() {
        return INSTANCE;
    }

    public boolean isBiddingLoadMethod(int loadMethod) {
        return AdTypeChecker.isServerBidding(loadMethod);
    }
}
