package nativead;

/**
 * Type the app registers its nativead provider for in the SDK's initial config.
 */
public class NativeAdInfo {
}
