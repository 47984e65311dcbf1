/*
 * Facade that obtains a native manager from the SDK's registered factory and forwards load,
 * destroy and name lookups to it.
 */
package ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.callback.Destroyable;

import com.lanbelor.ads.AmberAdSdk;

import ads.container.AdEventListener;

import ads.layout.NativeAdLayout2;

import mapper.ListenerMapper;

public class NativeAdWrapper implements Destroyable {

    private NativeAdManager ad;

    public NativeAdWrapper(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull NativeAdLayout2 config, @NonNull AdEventListener adEventListener, int priority) {
        // priority is the wrapper's last argument but goes before the converted listener, and it
        // ends up as the manager's priority.
        this.ad = AmberAdSdk.getInstance().getAdManagerFactory().createNativeManager(
                context, module, placement,
                config, priority,
                ListenerMapper.toNativeAdListener(adEventListener)
        );
    }

    public void load() {
        ad.load();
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
