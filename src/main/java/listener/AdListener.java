package listener;

import ads.cache.Ad;
import app.ads.callback.AdCloseCallback;
import app.ads.callback.AdErrorCallback;
import app.ads.callback.AdShowCallback;
import providers.BaseProvider;

/**
 * The app's side of an interstitial request: load, click, show and close of its ad, and chain
 * errors.
 */
public interface AdListener extends BaseProvider, AdShowCallback<Ad>, AdCloseCallback<Ad>, AdErrorCallback {
}
