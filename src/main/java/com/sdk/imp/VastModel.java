/*
 * Copies a video offer's title, description, icon url, button text, video url and click url into
 * final fields once, when built, for the card's host to read.
 */
package com.sdk.imp;

import model.AdOffer;

/** The texts and icon that go with a video offer. */
public class VastModel {

    private final String title;
    private final String description;
    private final String iconUrl;
    private final String callToAction;
    private final String videoUrl;
    private final String clickUrl;

    /**
     * Each field is read from the offer here, so the offer must not be null.
     */
    public VastModel(AdOffer offer) {
        title = offer.getTitle();
        description = offer.getDesc();
        iconUrl = offer.getIconUrl();
        callToAction = offer.getButtonText();
        videoUrl = offer.getDownloadUrl();
        clickUrl = offer.getClickUrl();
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

    public String getCallToAction() {
        return callToAction;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
