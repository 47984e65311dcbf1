// Stand-in for Facebook Bidding Kit's com.facebook.biddingkit.facebook.bidder.FacebookBidder: a bid
// request answers after a short delay on the main looper with a bid for the placement, or with a
// failure when the system property "stubs.facebook.nofill" is "true" (the same "no fill" switch as
// the Audience Network stand-in). The price in cents follows the placement and the format
// (full-screen formats bid higher); the payload names the request. win and loss are recorded on
// the bid.
package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public final class FacebookBidder implements BidderWithNotifier {

    private static final String NO_FILL_PROPERTY = "stubs.facebook.nofill";
    private static final long BID_DELAY_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;
    private final String placementId;
    private final FacebookAdBidFormat format;
    private final String bidToken;
    private final boolean testMode;

    private FacebookBidder(Builder builder) {
        appId = builder.appId;
        placementId = builder.placementId;
        format = builder.format;
        bidToken = builder.bidToken;
        testMode = builder.testMode;
    }

    @Override
    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        MAIN.postDelayed(() -> {
            if (Boolean.getBoolean(NO_FILL_PROPERTY)) {
                callback.handleBidResponseFailure("No bid for placement " + placementId);
                return;
            }
            // The bidding kit asks its bidding server for a price, but this stub makes no request
            // and derives the price from a hash. Fifty plus the app-and-placement hash modulo 450
            // gives 50 to 499 cents, which is doubled to 100 to 998 for interstitial and rewarded
            // video.
            double cents = 50 + Math.floorMod((appId + placementId).hashCode(), 450);
            if (format == FacebookAdBidFormat.INTERSTITIAL || format == FacebookAdBidFormat.REWARDED_VIDEO) {
                cents *= 2;
            }
            String payload = format + ":" + placementId + ":" + Math.floorMod(bidToken.hashCode(), 100000)
                    + (testMode ? ":test" : "");
            callback.handleBidResponse(new Bid(placementId, payload, cents));
        }, BID_DELAY_MS);
    }

    private static final class Bid implements BidWithNotification {
        private final String placementId;
        private final String payload;
        private final double price;
        private volatile String notice;

        Bid(String placementId, String payload, double price) {
            this.placementId = placementId;
            this.payload = payload;
            this.price = price;
        }

        @Override
        public String getPlacementId() {
            return placementId;
        }

        @Override
        public String getPayload() {
            return payload;
        }

        @Override
        public double getPrice() {
            return price;
        }

        /**
         * In this stub the result is only stored for toString, while the kit reports the win or
         * loss to its bidding server.
         */
        @Override
        public void notifyWin() {
            notice = "win";
        }

        @Override
        public void notifyLoss() {
            notice = "loss";
        }

        @Override
        public String toString() {
            return "Bid{" + placementId + ", " + price + ", " + notice + "}";
        }
    }

    public static final class Builder {
        private final String appId;
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String bidToken;
        private boolean testMode;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
            this.bidToken = bidToken;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
