// Stand-in for the Landavik (Avazu) ad SDK's com.lanbelor.ads.avazusdk.base.Ad: what every ad of
// the SDK is to its listener.
package com.lanbelor.ads.avazusdk.base;

public interface Ad {

    String getPlacementId();

    void loadAd();

    void destroy();
}
