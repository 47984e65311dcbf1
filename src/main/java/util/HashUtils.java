package util;

import com.bumptech.glide.util.Util;

public final class HashUtils {
    private HashUtils() {
    }

    /**
     * Folds the object's hash code into the accumulator (Glide's Util.hashCode).
     */
    public static int hash(Object object, int accumulator) {
        return Util.hashCode(object, accumulator);
    }
}
