package listener;

import ads.cache.Ad;
import app.ads.callback.AdCloseCallback;
import app.ads.callback.AdErrorCallback;
import app.ads.callback.AdShowCallback;
import providers.BaseProvider;

/**
 * The app's side of a native (space) request: load, click, show and close of its container, and
 * chain errors.
 */
public interface NativeAdListener extends BaseProvider, AdShowCallback<Ad>, AdCloseCallback<Ad>, AdErrorCallback {
}
