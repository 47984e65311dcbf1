// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd: a loaded ad and its revenue for one
// impression (USD).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    double getRevenue();
}
