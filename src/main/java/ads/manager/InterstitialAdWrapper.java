/*
 * Facade that obtains an interstitial manager from the SDK's registered factory and forwards load,
 * show, destroy and name lookups to it.
 */
package ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.callback.Destroyable;

import com.lanbelor.ads.AmberAdSdk;

import mapper.ListenerMapper;

import ads.interstitial.InterstitialAdListener;

public class InterstitialAdWrapper implements Destroyable {

    private InterstitialAdManager ad;

    public InterstitialAdWrapper(@NonNull Context context, @NonNull String module, @NonNull String key, @NonNull InterstitialAdListener options) {
        // The public InterstitialAdListener is converted by ListenerMapper to the AdListener the
        // factory expects.
        this.ad = AmberAdSdk.getInstance().getAdManagerFactory().createInterstitialManager(
                context, module, key,
                ListenerMapper.toAdListener(options));
    }

    public void load() {
        ad.load();
    }

    public void show() {
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @NonNull
    public AdInstance.AdName getAdName() {
        return ad.getAdName();
    }
}
