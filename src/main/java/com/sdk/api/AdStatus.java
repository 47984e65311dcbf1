package com.sdk.api;

/** What became of an offer, as reported to the ad server. */
public enum AdStatus {
    IMPRESSION,
    CLICK,
    ABANDON
}
