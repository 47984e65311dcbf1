/*
 * Holds a shared default error code, 1001, as a mutable static field.
 */
package app.ads.base;

public class AdErrorCodes {
    public static int defaultErrorCode = 1001;
}
