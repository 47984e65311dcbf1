/*
 * AdConfig variant with no added fields whose builder constructors set format to 3. The public
 * builder method starts from an existing config, so every other field is copied from it.
 */
package ad.config;

import androidx.annotation.NonNull;

public class ConfigTypeThree extends AdConfig {

    public static ConfigTypeThreeBuilder builder(@NonNull AdConfig config) {
        return new ConfigTypeThreeBuilder(config);
    }

    private ConfigTypeThree(ConfigTypeThreeBuilder builder) {
        super(builder);
    }

    public static final class ConfigTypeThreeBuilder extends AdConfigBuilder<ConfigTypeThreeBuilder, ConfigTypeThree> {
        ConfigTypeThreeBuilder() {
            setFormat(3);
        }

        public ConfigTypeThree build() {
            return new ConfigTypeThree(this);
        }

        /**
         * setFormat must follow super(config), which copied the source's format.
         */
        ConfigTypeThreeBuilder(@NonNull AdConfig config) {
            super(config);
            setFormat(3);
        }
    }
}
