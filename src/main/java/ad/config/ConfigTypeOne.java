/*
 * AdConfig variant with format 1 that adds a NativeAdLayout2 settings object. Builders come either
 * fresh from builder() or from fromConfig, which copies an existing config's base fields and then
 * its settings when the source has them.
 */
package ad.config;

import androidx.annotation.NonNull;

import ads.layout.NativeAdLayout2;

public class ConfigTypeOne extends AdConfig {
    @NonNull
    public final NativeAdLayout2 settings;

    public static ConfigTypeOneBuilder builder() {
        return new ConfigTypeOneBuilder();
    }

    /**
     * Only ConfigTypeOne and ConfigTypeFive sources are accepted; from a ConfigTypeFive, settings
     * stays null until setSettings is called. Any other type, VideoAdConfig included, throws
     * IllegalArgumentException with the config's toString in the message.
     */
    public static ConfigTypeOneBuilder fromConfig(@NonNull AdConfig config) {
        ConfigTypeOneBuilder builder = new ConfigTypeOneBuilder(config);

        if (config instanceof ConfigTypeOne) {
            ConfigTypeOne adConfig = (ConfigTypeOne) config;
            builder.setSettings(adConfig.settings);
        } else if (config instanceof ConfigTypeFive) {
            //do nothing
        } else {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    private ConfigTypeOne(ConfigTypeOneBuilder builder) {
        super(builder);
        this.settings = builder.settings;
    }

    public static final class ConfigTypeOneBuilder extends AdConfigBuilder<ConfigTypeOneBuilder, ConfigTypeOne> {
        @NonNull
        private NativeAdLayout2 settings;

        ConfigTypeOneBuilder() {
            setFormat(1);
        }

        public ConfigTypeOne build() {
            return new ConfigTypeOne(this);
        }

        public ConfigTypeOneBuilder setSettings(NativeAdLayout2 settings) {
            this.settings = settings;
            return this;
        }

        ConfigTypeOneBuilder(@NonNull AdConfig config) {
            super(config);
            setFormat(1);
        }
    }
}
