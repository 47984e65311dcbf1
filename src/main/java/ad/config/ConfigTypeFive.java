/*
 * AdConfig variant that adds no fields; its builder never sets a format, so format stays 0 unless
 * setFormat is called.
 */
package ad.config;

public class ConfigTypeFive extends AdConfig {

    public static ConfigTypeFiveBuilder builder() {
        return new ConfigTypeFiveBuilder();
    }

    private ConfigTypeFive(ConfigTypeFiveBuilder builder) {
        super(builder);
    }

    public static final class ConfigTypeFiveBuilder extends AdConfigBuilder<ConfigTypeFiveBuilder, ConfigTypeFive> {
        ConfigTypeFiveBuilder() {
        }

        public ConfigTypeFive build() {
            return new ConfigTypeFive(this);
        }
    }
}
