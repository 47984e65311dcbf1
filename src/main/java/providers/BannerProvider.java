package providers;

/**
 * The app's side of a banner ad request. T is the ad info type the app registers it for.
 */
public interface BannerProvider<T> extends BaseProvider {
}
