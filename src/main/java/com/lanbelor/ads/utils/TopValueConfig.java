package com.lanbelor.ads.utils;

import androidx.annotation.NonNull;

import ad.controller.AdController;
import ads.chain.AdInfoBase;

/**
 * The top eCPM a request chain takes an AdMob unit at. Without a top value (0) no unit is over it.
 */
public class TopValueConfig {

    private double topValue;

    public void setTopValue(double topValue) {
        this.topValue = topValue;
    }

    public boolean isOverValue(@NonNull AdController controller) {
        if (topValue <= 0 || !(controller instanceof AdInfoBase)) {
            return false;
        }
        return ((AdInfoBase) controller).getEcpm() > topValue;
    }
}
