package app.ads.strategy;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.listener.AdListener2;
import ads.loader.SelectorStrategy;

/**
 * Server bidding with more than three AdMob ads otherwise: an auction that waits for the whole chain and hands out the highest bid.
 */
public class BiddingAdStrategy extends SelectorStrategy {

    public BiddingAdStrategy(@NonNull BaseAdManager adManager, @NonNull AdListener2 lifecycleListener,
            @NonNull AdListener2 showListener, @NonNull ControllerData data,
            @NonNull List<AdController> adChain) {
        super(adManager, lifecycleListener, showListener, data, adChain);
    }

    @Override
    public void init() {
        selector.bindBidding();
        super.init();
    }
}
