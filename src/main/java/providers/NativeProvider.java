package providers;

/**
 * The app's side of a native ad request. T is the ad info type the app registers it for.
 */
public interface NativeProvider<T> extends BaseProvider {
}
