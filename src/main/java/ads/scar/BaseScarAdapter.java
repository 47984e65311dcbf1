/*
 * Shared load path for ad adapters built on Google Mobile Ads. load() combines the held query info
 * with the metadata's ad string into an AdInfo, wraps it in an AdRequest and passes it to the
 * subclass's doLoad. Without query info no request is made, and an error built from the metadata
 * goes to the error handler instead.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;

import scar.core.AdMetadata;
import scar.core.LoadListener;
import scar.core.ScarAd;
import scar.query.QueryInfoHolder;

public abstract class BaseScarAdapter implements ScarAd {
    protected Context context;
    protected AdMetadata adConfig;
    protected QueryInfoHolder adWrapper;
    protected d_2 errorHandler;

    public BaseScarAdapter(Context context, AdMetadata adConfig,
                           QueryInfoHolder adWrapper, d_2 errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.adWrapper = adWrapper;
        this.errorHandler = errorHandler;
    }

    public void load(LoadListener adLoadCallback) {
        // Without a wrapper the load callback is never passed on, so only the error handler learns
        // of the failure.
        if (adWrapper != null) {
            AdInfo adInfo = new AdInfo(adWrapper.getQueryInfo(), adConfig.getAdString());
            AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();
            doLoad(adLoadCallback, adRequest);
        } else {
            errorHandler.handleError(b_2.g(adConfig));
        }
    }

    protected abstract void doLoad(LoadListener adLoadCallback,
                                   AdRequest adRequest);
}
