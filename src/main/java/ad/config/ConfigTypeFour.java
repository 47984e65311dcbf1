/*
 * AdConfig variant with no added fields whose builder constructors set format to 4. The public
 * builder method starts from an existing config, so every other field is copied from it.
 */
package ad.config;

import androidx.annotation.NonNull;

public class ConfigTypeFour extends AdConfig {

    public static ConfigTypeFourBuilder builder(@NonNull AdConfig config) {
        return new ConfigTypeFourBuilder(config);
    }

    private ConfigTypeFour(ConfigTypeFourBuilder builder) {
        super(builder);
    }

    public static final class ConfigTypeFourBuilder extends AdConfigBuilder<ConfigTypeFourBuilder, ConfigTypeFour> {
        ConfigTypeFourBuilder() {
            setFormat(4);
        }

        public ConfigTypeFour build() {
            return new ConfigTypeFour(this);
        }

        /**
         * setFormat must follow super(config), which copied the source's format.
         */
        ConfigTypeFourBuilder(@NonNull AdConfig config) {
            super(config);
            setFormat(4);
        }
    }
}
