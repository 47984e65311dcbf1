// Stand-in for AppLovin Bidding Kit's com.applovin.biddingkit.waterfall.WaterfallEntry.
package com.applovin.biddingkit.waterfall;

import com.applovin.biddingkit.gen.Bid;

public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();
}
