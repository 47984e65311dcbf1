package com.lanbelor.ads.data;

import androidx.annotation.Nullable;

/**
 * The texts of a house ("flow") ad: title, description and call-to-action label.
 */
public class FlowMsg {

    @Nullable
    private String title;
    @Nullable
    private String desc;
    @Nullable
    private String callToAction;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDesc() {
        return desc;
    }

    @Nullable
    public String getCallToAction() {
        return callToAction;
    }
}
