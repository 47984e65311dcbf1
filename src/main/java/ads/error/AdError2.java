package ads.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.cache.Ad;

/**
 * A load or show failure of one ad: the ad that failed (null for a request that failed before any
 * ad was built), an error code (-1 when the network gave none) and a message.
 */
public class AdError2 {

    @Nullable
    private final Ad ad;
    private final int code;
    @NonNull
    private final String message;

    private AdError2(@Nullable Ad ad, int code, @Nullable String message) {
        this.ad = ad;
        this.code = code;
        this.message = message == null ? "" : message;
    }

    @NonNull
    public static AdError2 create(@NonNull String message) {
        return new AdError2(null, -1, message);
    }

    @NonNull
    public static AdError2 create(@Nullable Ad ad, @Nullable String message) {
        return new AdError2(ad, -1, message);
    }

    @NonNull
    public static AdError2 create(@Nullable Ad ad, int code, @Nullable String message) {
        return new AdError2(ad, code, message);
    }

    // The ad units name the same two factories in their own words.

    @NonNull
    public static AdError2 fromMessage(@Nullable Ad ad, @Nullable String message) {
        return create(ad, message);
    }

    @NonNull
    public static AdError2 withMessage(@Nullable Ad ad, @Nullable String message) {
        return create(ad, message);
    }

    @NonNull
    public static AdError2 fromCode(@Nullable Ad ad, int code, @Nullable String message) {
        return create(ad, code, message);
    }

    @NonNull
    public static AdError2 fromError(@Nullable Ad ad, int code, @Nullable String message) {
        return create(ad, code, message);
    }

    @NonNull
    public static AdError2 fromSdkError(@Nullable Ad ad, int code, @Nullable String message) {
        return create(ad, code, message);
    }

    @NonNull
    public static AdError2 withCode(@Nullable Ad ad, int code, @Nullable String message) {
        return create(ad, code, message);
    }

    @Nullable
    public Ad getAd() {
        return ad;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Code and message in one line, e.g. "3:No fill".
     */
    @NonNull
    public String getDescription() {
        return code + ":" + message;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdError2{" + getDescription() + "}";
    }
}
