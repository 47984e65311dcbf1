/*
 * Forwards null checks to Glide's Preconditions, returning the argument it was given.
 */
package util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T arg) {
        return com.bumptech.glide.util.Preconditions.checkNotNull(arg);
    }
}
