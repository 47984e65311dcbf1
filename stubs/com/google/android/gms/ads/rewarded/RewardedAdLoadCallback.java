// Stand-in for Google Mobile Ads' pre-20
// com.google.android.gms.ads.rewarded.RewardedAdLoadCallback: the load callback of a rewarded ad
// (the code overrides none of it).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
}
