package app.ads.strategy;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.listener.AdListener2;
import ads.loader.SelectorStrategy;

/**
 * Server bidding with more than three AdMob ads and load method 10: the chain's bidding ads compete by eCPM.
 */
public class MainAdStrategy extends SelectorStrategy {

    public MainAdStrategy(@NonNull BaseAdManager adManager, @NonNull AdListener2 lifecycleListener,
            @NonNull AdListener2 showListener, @NonNull ControllerData data,
            @NonNull List<AdController> adChain) {
        super(adManager, lifecycleListener, showListener, data, adChain);
    }
}
