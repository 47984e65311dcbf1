package ads.fallback;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.listener.AdListener2;
import ads.loader.SelectorStrategy;

/**
 * Every other load method, and server bidding with at most three AdMob ads in the chain.
 */
public class DefaultLoadStrategy extends SelectorStrategy {

    public DefaultLoadStrategy(@NonNull BaseAdManager adManager, @NonNull AdListener2 lifecycleListener,
            @NonNull AdListener2 showListener, @NonNull ControllerData data,
            @NonNull List<AdController> adChain) {
        super(adManager, lifecycleListener, showListener, data, adChain);
    }
}
