package common;

/** Argument check of the in-house SDK's entry points. */
public class ContextGuard {

    public static void check(Object context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }
}
