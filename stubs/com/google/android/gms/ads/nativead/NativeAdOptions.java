// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdOptions.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private final int adChoicesPlacement;
    private final boolean requestMultipleImages;

    private NativeAdOptions(Builder builder) {
        adChoicesPlacement = builder.adChoicesPlacement;
        requestMultipleImages = builder.requestMultipleImages;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public boolean shouldRequestMultipleImages() {
        return requestMultipleImages;
    }

    public static final class Builder {
        private int adChoicesPlacement = 1;
        private boolean requestMultipleImages;

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
