// Stand-in for the Landavik (Avazu) ad SDK's com.lanbelor.ads.avazusdk.nativeads.NativeAdData: the
// creative's texts and image addresses.
package com.lanbelor.ads.avazusdk.nativeads;

public class NativeAdData {

    private final String title;
    private final String description;
    private final String iconUrl;
    private final String imageUrl;
    private final String callToAction;

    NativeAdData(String title, String description, String iconUrl, String imageUrl, String callToAction) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
