/*
 * AdConfig variant with format 5 that adds a layout, videoSettings, and an integer, videoFlags,
 * and reads its media settings as VideoLoadParams. fromConfig turns another config into a video
 * builder. It copies the base fields, rebuilds the media settings with VideoLoadParams.create and
 * takes the two extra fields from whichever source type carries them.
 */
package ad.config;

import androidx.annotation.NonNull;

import ads.layout.NativeAdLayout2;
import ad.params.VideoLoadParams;

public class VideoAdConfig extends AdConfig {
    @NonNull
    public final NativeAdLayout2 videoSettings;
    public final int videoFlags;

    public static VideoAdConfigBuilder builder() {
        return new VideoAdConfigBuilder();
    }

    /**
     * No branch rejects a source type. ConfigTypeOne supplies videoSettings, IntExtraAdConfig
     * supplies its extraInt as videoFlags and VideoAdConfig supplies both. Any other config leaves
     * videoSettings null and videoFlags 0.
     */
    public static VideoAdConfigBuilder fromConfig(@NonNull AdConfig config) {
        VideoAdConfigBuilder builder = new VideoAdConfigBuilder(config);
        builder.setMediaSettings(VideoLoadParams.create(config.mediaSettings));
        if (config instanceof ConfigTypeOne) {
            ConfigTypeOne adConfig = (ConfigTypeOne) config;
            builder.setVideoSettings(adConfig.settings);
        } else if (config instanceof IntExtraAdConfig) {
            IntExtraAdConfig adConfig = (IntExtraAdConfig) config;
            builder.setVideoFlags(adConfig.extraInt);
        } else if (config instanceof VideoAdConfig) {
            VideoAdConfig adConfig = (VideoAdConfig) config;
            builder.setVideoSettings(adConfig.videoSettings);
            builder.setVideoFlags(adConfig.videoFlags);
        }

        return builder;
    }

    /**
     * Throws ClassCastException if mediaSettings holds an AdLoadParams that is not a
     * VideoLoadParams, for example after setMediaSettings is called with another type; null is
     * returned as null.
     */
    public VideoLoadParams getMediaSettings() {
        return (VideoLoadParams)mediaSettings;
    }

    private VideoAdConfig(VideoAdConfigBuilder builder) {
        super(builder);
        this.videoSettings = builder.videoSettings;
        this.videoFlags = builder.videoFlags;
    }

    public static final class VideoAdConfigBuilder extends AdConfigBuilder<VideoAdConfigBuilder, VideoAdConfig> {
        @NonNull
        private NativeAdLayout2 videoSettings;
        private int videoFlags;


        VideoAdConfigBuilder() {
            setFormat(5);
        }

        public VideoAdConfigBuilder setVideoFlags(int videoFlags) {
            this.videoFlags = videoFlags;
            return this;
        }

        public VideoAdConfig build() {
            return new VideoAdConfig(this);
        }

        public VideoAdConfigBuilder setVideoSettings(NativeAdLayout2 videoSettings) {
            this.videoSettings = videoSettings;
            return this;
        }

        VideoAdConfigBuilder(@NonNull AdConfig config) {
            super(config);
            setFormat(5);
        }
    }
}
