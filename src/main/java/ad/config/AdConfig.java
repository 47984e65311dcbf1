/*
 * Holds the settings for one ad request, such as placement, format code, category labels, tags,
 * media load parameters, an opaque extra object and timing options. Configs are created from a
 * builder: each concrete subclass builder's build passes itself to a constructor that copies every
 * builder field. The copying builder constructor reads a config back into a builder, so one
 * variant can be rebuilt as another.
 */
package ad.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.params.AdLoadParams;

public class AdConfig {

    /**
     * 广告id: placementId
     */
    public final String placementId;

    public final int requestType;

    /**
     * 标题
     */
    public final String title;

    public final int maxCount;

    public final int format;

    public final int refreshSeconds;

    /**
     * 类别信息
     */
    @NonNull
    public final String category;

    @NonNull
    public final String subCategory;

    @NonNull
    public final String slotName;

    @NonNull
    public final String slotGroup;

    /**
     * Unlike most fields, tagOne, tagTwo and mediaSettings are not final, so they can still be
     * reassigned on a built config.
     */
    @Nullable
    public String tagOne;

    @Nullable
    public String tagTwo;

    public final double ratio;

    @Nullable
    public AdLoadParams mediaSettings;

    @Nullable
    public final Object extra;

    /**
     * Never null, since a fresh builder starts with its own AdTimingOptions and the copy
     * constructor only takes another config's instance; a config built through the copy
     * constructor shares this same object with its source.
     */
    @NonNull
    public final AdTimingOptions timing;

    /**
     * Copies each builder field by reference, so the timing object and mediaSettings are the
     * builder's own instances.
     */
    AdConfig(AdConfigBuilder builder) {
        this.placementId = builder.placementId;
        this.requestType = builder.requestType;
        this.title = builder.title;
        this.maxCount = builder.maxCount;
        this.format = builder.format;
        this.refreshSeconds = builder.refreshSeconds;
        this.category = builder.category;
        this.subCategory = builder.subCategory;
        this.slotName = builder.slotName;
        this.slotGroup = builder.slotGroup;
        this.tagOne = builder.tagOne;
        this.tagTwo = builder.tagTwo;
        this.ratio= builder.ratio;
        this.mediaSettings = builder.mediaSettings;
        this.extra = builder.extra;
        this.timing = builder.timing;
    }

    /**
     * Mutable holder for the enabled flag, timeout and mute flag, filled through the builder's
     * setEnabledOption, setTimeoutOption and setMutedOption.
     */
    public static final class AdTimingOptions {
        private boolean enabled;

        /**
         * 超时时间
         */
        private long timeoutMillis;

        private boolean muted;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * T is the concrete builder type, so every setter can return it and chained calls keep
     * subclass methods such as build reachable; F is the config type that builder produces. The
     * unchecked casts in the setters hold only while each subclass passes itself as T.
     */
    @SuppressWarnings("unchecked")
    abstract static class AdConfigBuilder<T, F extends AdConfig> {
        private String placementId;

        private int requestType;

        private String title;

        private int maxCount;
        private int format;

        private int refreshSeconds;

        private String category;
        @NonNull
        private String subCategory;

        private String slotName;
        private String slotGroup;

        private String tagOne;
        private String tagTwo;

        private double ratio;

        @Nullable
        private AdLoadParams mediaSettings;

        @Nullable
        private Object extra;

        /**
         * Each fresh builder gets its own timing object; the copy constructor below replaces it
         * with the source config's instance.
         */
        @NonNull
        private AdTimingOptions timing = new AdTimingOptions();

        AdConfigBuilder() {
        }

        public T setExtra(@Nullable Object extra) {
            this.extra = extra;
            return (T) this;
        }

        /**
         * The option setters write into the timing object rather than replacing it, so on a
         * builder made from an existing config they also change that config's timing.
         */
        public T setMutedOption(boolean muted) {
            timing.setMuted(muted);
            return (T) this;
        }

        public T setTimeoutOption(long millis) {
            timing.setTimeoutMillis(millis);
            return (T) this;
        }

        public T setSlotName(String slotName) {
            this.slotName = slotName;
            return (T) this;
        }

        public T setSlotGroup(String slotGroup) {
            this.slotGroup = slotGroup;
            return (T) this;
        }

        public T setTagOne(String tagOne) {
            this.tagOne = tagOne;
            return (T) this;
        }

        public T setTagTwo(String tagTwo) {
            this.tagTwo = tagTwo;
            return (T) this;
        }

        public T setEnabledOption(boolean enable) {
            timing.setEnabled(enable);
            return (T) this;
        }

        public T setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return (T) this;
        }

        public T setMediaSettings(AdLoadParams mediaSettings) {
            this.mediaSettings = mediaSettings;
            return (T) this;
        }

        public T setTitle(String title) {
            this.title = title;
            return (T) this;
        }

        public T setRefreshSeconds(int refreshSeconds) {
            this.refreshSeconds = refreshSeconds;
            return (T) this;
        }

        public T setRequestType(int requestType) {
            this.requestType = requestType;
            return (T) this;
        }

        public T setFormat(int format) {
            this.format = format;
            return (T) this;
        }

        public T setCategory(String category) {
            this.category = category;
            return (T) this;
        }

        public T setSubCategory(String subCategory) {
            this.subCategory = subCategory;
            return (T) this;
        }

        public T setPlacementId(String placementId) {
            this.placementId = placementId;
            return (T) this;
        }

        public T setRatio(double ratio) {
            this.ratio = ratio;
            return (T) this;
        }

        /**
         * Copies only the base fields; variant fields such as settings or extraInt are carried
         * over by each subclass's fromConfig. The copied format is then overwritten by every
         * subclass constructor that calls this one.
         */
        AdConfigBuilder(@NonNull AdConfig config) {
            placementId = config.placementId;
            requestType = config.requestType;
            title = config.title;
            maxCount = config.maxCount;
            format = config.format;
            refreshSeconds = config.refreshSeconds;
            category = config.category;
            subCategory = config.subCategory;
            slotName = config.slotName;
            slotGroup = config.slotGroup;
            tagOne = config.tagOne;
            tagTwo = config.tagTwo;
            this.ratio = config.ratio;
            mediaSettings = config.mediaSettings;
            extra = config.extra;
            timing = config.timing;
        }
    }
}
