/*
 * Ad teardown helpers: destroyAd destroys an ad only if it is Destroyable, and destroyOthers
 * destroys the ads of every other controller in the owner's chain.
 */
package ads.release;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import ads.cache.Ad;

import ad.controller.AbstractAdController;
import ad.controller.AdController;

import ads.nativead.BaseAd;

import app.ads.callback.Destroyable;

import java.util.List;

/**
 * 将 Ad destroy 处理逻辑抽离出来
 */
@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class AdDestroyer {

    public static void destroyAd(@Nullable Ad ad) {
        // The instanceof check is false for null, so null and non-Destroyable ads are ignored.
        if (ad instanceof Destroyable) {
            ((Destroyable) ad).destroy();
        }
    }

    /**
     * 销毁同一控制器链中除当前控制器以外的其他广告
     */
    public static void destroyOthers(@Nullable Ad ad) {
        // A non-null ad must be a BaseAd whose owner is an AbstractAdController, or the casts
        // throw ClassCastException.
        BaseAd container = (BaseAd) ad;
        if (container == null) return;

        AbstractAdController controller = (AbstractAdController) container.getOwner();
        List<AdController> controllerChain = controller.getControllers();
        if (controllerChain != null) {
            for (AdController value : controllerChain) {
                // The owner is skipped by identity, so its own ad is kept.
                if (controller == value) {
                    continue;
                }

                destroyAd(value.getAd());
            }
        }
    }
}
