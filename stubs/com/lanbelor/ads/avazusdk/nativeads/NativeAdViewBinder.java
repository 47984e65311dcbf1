// Stand-in for the Landavik (Avazu) ad SDK's com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder:
// the layout a native ad inflates and the ids of its views (0 = the layout has no such view).
package com.lanbelor.ads.avazusdk.nativeads;

public class NativeAdViewBinder {

    final int layoutId;
    final int titleId;
    final int textId;
    final int iconId;
    final int mediaId;
    final int callToActionId;
    final int privacyId;

    private NativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        iconId = builder.iconId;
        mediaId = builder.mediaId;
        callToActionId = builder.callToActionId;
        privacyId = builder.privacyId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int iconId;
        private int mediaId;
        private int callToActionId;
        private int privacyId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder iconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder mediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder privacyId(int privacyId) {
            this.privacyId = privacyId;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
