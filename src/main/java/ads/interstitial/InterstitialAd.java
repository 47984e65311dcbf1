package ads.interstitial;

import app.ads.callback.Destroyable;
import app.ads.callback.ShowableAd;

/**
 * A loaded interstitial as the app holds it: checked with isReady, shown once, then destroyed.
 */
public interface InterstitialAd extends ShowableAd, Destroyable {
}
