// Stand-in for AppLovin MAX's com.applovin.mediation.MaxReward (no member is read).
package com.applovin.mediation;

public interface MaxReward {
}
