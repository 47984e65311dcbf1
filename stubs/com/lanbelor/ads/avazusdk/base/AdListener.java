// Stand-in for the Landavik (Avazu) ad SDK's com.lanbelor.ads.avazusdk.base.AdListener.
package com.lanbelor.ads.avazusdk.base;

public interface AdListener {

    void onAdRequest(Ad ad);

    void onAdLoadSuccess(Ad ad);

    void onAdLoadFailure(Ad ad, AdError error);

    void onAdShow(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClose(Ad ad);
}
