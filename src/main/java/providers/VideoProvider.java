package providers;

/**
 * The app's side of a video ad request. T is the ad info type the app registers it for.
 */
public interface VideoProvider<T> extends BaseProvider {
}
