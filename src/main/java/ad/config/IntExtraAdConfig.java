/*
 * AdConfig variant with format 2 that adds one integer, extraInt. fromConfig copies an existing
 * config's base fields and carries extraInt over when the source is itself an IntExtraAdConfig;
 * VideoAdConfig.fromConfig reads this value as its video flags.
 */
package ad.config;

import androidx.annotation.NonNull;

public class IntExtraAdConfig extends AdConfig {
    public final int extraInt;

    public static IntExtraAdConfigBuilder builder() {
        return new IntExtraAdConfigBuilder();
    }

    /**
     * Accepts IntExtraAdConfig and ConfigTypeFive sources; from ConfigTypeFive, extraInt stays 0
     * unless setExtraInt is called. Other types throw IllegalArgumentException.
     */
    public static IntExtraAdConfigBuilder fromConfig(@NonNull AdConfig config) {
        IntExtraAdConfigBuilder builder = new IntExtraAdConfigBuilder(config);

        if (config instanceof IntExtraAdConfig) {
            IntExtraAdConfig c = (IntExtraAdConfig) config;
            builder.setExtraInt(c.extraInt);
        } else if (config instanceof ConfigTypeFive) {
            //do nothing
        } else {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    private IntExtraAdConfig(IntExtraAdConfigBuilder builder) {
        super(builder);
        extraInt = builder.extraInt;
    }

    public static final class IntExtraAdConfigBuilder extends AdConfigBuilder<IntExtraAdConfigBuilder, IntExtraAdConfig> {
        private int extraInt;

        IntExtraAdConfigBuilder() {
            setFormat(2);
        }

        public IntExtraAdConfigBuilder setExtraInt(int extraInt) {
            this.extraInt = extraInt;
            return this;
        }

        public IntExtraAdConfig build() {
            return new IntExtraAdConfig(this);
        }

        /**
         * format is forced to 2 after the copy, whatever the source used.
         */
        IntExtraAdConfigBuilder(@NonNull AdConfig config) {
            super(config);
            setFormat(2);
        }
    }
}
