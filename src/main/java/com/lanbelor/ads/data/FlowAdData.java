/*
 * Sorts a house ad's data by which fields are filled. A non-empty webAdUrl makes it a web ad;
 * otherwise a non-empty jumpLink makes it a source-set ad. The data is usable when either of these
 * holds.
 */
package com.lanbelor.ads.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * A house ("flow") ad: either a web ad shown from a URL, or a source-set ad built from its icon,
 * main image and jump link.
 */
public class FlowAdData {

    @Nullable
    private String webAdUrl;
    @Nullable
    private String iconImg;
    @Nullable
    private String mainImg;
    @Nullable
    private String jumpLink;
    @Nullable
    private String referrerCampaign;
    @Nullable
    private FlowMsg msg;

    public static boolean isWebAd(@Nullable FlowAdData data) {
        return data != null && !TextUtils.isEmpty(data.webAdUrl);
    }

    public static boolean isSourceSetAd(@Nullable FlowAdData data) {
        // A web URL wins over a jump link: data carrying both counts only as a web ad, so this
        // check and isWebAd never both return true for the same data.
        return data != null && !isWebAd(data) && !TextUtils.isEmpty(data.jumpLink);
    }

    /**
     * Null data, or data with neither string set, is invalid.
     */
    public static boolean isValid(@Nullable FlowAdData data) {
        return isWebAd(data) || isSourceSetAd(data);
    }

    @Nullable
    public String getWebAdUrl() {
        return webAdUrl;
    }

    @Nullable
    public String getIconImg() {
        return iconImg;
    }

    @Nullable
    public String getMainImg() {
        return mainImg;
    }

    @Nullable
    public String getJumpLink() {
        return jumpLink;
    }

    @Nullable
    public String getReferrerCampaign() {
        return referrerCampaign;
    }

    @Nullable
    public FlowMsg getMsg() {
        return msg;
    }
}
