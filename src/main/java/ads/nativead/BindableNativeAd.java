package ads.nativead;

/**
 * Marks a native ad (a BaseAd) whose assets a wrapper copies to show them as its own.
 */
public interface BindableNativeAd {
}
