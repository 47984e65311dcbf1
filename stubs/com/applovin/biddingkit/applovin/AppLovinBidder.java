// Stand-in for AppLovin Bidding Kit's com.applovin.biddingkit.applovin.AppLovinBidder: requestBid
// answers at once (the caller runs it off the main thread) with a bid whose price in cents follows
// the app, the format and the bid token, or with null when the system property
// "stubs.applovin.nofill" is "true" (AppLovinSdk.NO_FILL_PROPERTY). The payload names the request.
package com.applovin.biddingkit.applovin;

import com.applovin.biddingkit.bidders.Bidder;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinBidder implements Bidder {

    private final String appPackage;
    private final String platform;
    private final AppLovinAdFormat format;
    private final String bidToken;

    private AppLovinBidder(Builder builder) {
        appPackage = builder.appPackage;
        platform = builder.platform;
        format = builder.format;
        bidToken = builder.bidToken;
    }

    @Override
    public String getBidderName() {
        return "APPLOVIN";
    }

    public Bid requestBid(String requestId) {
        if (AppLovinSdk.isNoFill()) {
            return null;
        }
        final double cents = 50 + Math.floorMod((appPackage + platform + format + bidToken).hashCode(), 450);
        final String payload = format + ":" + requestId;
        return new Bid() {
            @Override
            public double getPrice() {
                return cents;
            }

            @Override
            public String getPayload() {
                return payload;
            }
        };
    }

    public static final class Builder {
        private final String appPackage;
        private final String platform;
        private final AppLovinAdFormat format;
        private final String bidToken;

        public Builder(String appPackage, String platform, AppLovinAdFormat format, String bidToken) {
            this.appPackage = appPackage;
            this.platform = platform;
            this.format = format;
            this.bidToken = bidToken;
        }

        public Bidder build() {
            return new AppLovinBidder(this);
        }
    }
}
