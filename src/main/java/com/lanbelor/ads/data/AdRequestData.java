package com.lanbelor.ads.data;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The ad configuration the server sends for the app: general settings and the chain of each ad
 * unit, keyed by unit id.
 */
public class AdRequestData {

    @Nullable
    private Configure configure;
    @Nullable
    private Map<String, ControllerData> controllers;

    @Nullable
    public Configure getConfigure() {
        return configure;
    }

    @Nullable
    public Map<String, ControllerData> getControllers() {
        return controllers;
    }

    public static class Configure {
        /**
         * Country of the request's IP as the server saw it.
         */
        @Nullable
        private String ipCountry;

        @Nullable
        public String getIpCountry() {
            return ipCountry;
        }
    }
}
