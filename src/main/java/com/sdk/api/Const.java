package com.sdk.api;

/** The in-house SDK's server address and the names of the events it reports. */
public class Const {

    /** Base of the report and tracking requests; the ad host sets it when it starts the SDK. */
    public static String BASE_URL = "";

    public enum Event {
        BannerViewController_onAdLoaded,
        BannerViewController_onFailed,
        BannerViewController_parseHtmlData,
        BannerViewController_loadAd,
        BannerViewController_loadBannerFromAd
    }
}
