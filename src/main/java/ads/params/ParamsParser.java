package ads.params;

import androidx.annotation.Nullable;

import ad.params.IntExtraLoadParams;
import ad.params.OneLoadParams;
import ad.params.VideoLoadParams;

/**
 * Turns a space ad's parameters into those of the native or banner ad inside it.
 */
public final class ParamsParser {

    private ParamsParser() {
    }

    @Nullable
    public static OneLoadParams parseSourceParams(@Nullable VideoLoadParams params) {
        return params == null ? null : new OneLoadParams(params.getContentUrls());
    }

    @Nullable
    public static IntExtraLoadParams parseParams(@Nullable VideoLoadParams params) {
        return params == null ? null : new IntExtraLoadParams(params.getContentUrls());
    }
}
