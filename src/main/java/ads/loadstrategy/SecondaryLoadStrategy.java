/*
 * Ties the secondary waterfall to SelectorStrategy's shared run of the chain, with no state or
 * behaviour of its own.
 */
package ads.loadstrategy;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.listener.AdListener2;
import ads.loader.SelectorStrategy;

/**
 * Load method 5: the secondary waterfall over the chain.
 */
public class SecondaryLoadStrategy extends SelectorStrategy {

    public SecondaryLoadStrategy(@NonNull BaseAdManager adManager, @NonNull AdListener2 lifecycleListener,
            @NonNull AdListener2 showListener, @NonNull ControllerData data,
            @NonNull List<AdController> adChain) {
        // Everything, including the AdLoaderSelector over this chain, is set up by the base
        // constructor; nothing here differs from PrimaryLoadStrategy.
        super(adManager, lifecycleListener, showListener, data, adChain);
    }
}
