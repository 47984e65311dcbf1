package ads.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import ad.controller.AdController;

import ads.base.BaseAdManager;

import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;

import ads.exception.AdException;

import listener.AdListener;

import ad.params.ThreeLoadParams;

import ads.strategy.AdStrategy;

public class InterstitialAdImpl extends BaseAdManager implements InterstitialAdManager {

    /**
     * 调用 {@link #show} 时若加载策略尚未创建，则先记下，待创建后再展示
     */
    private boolean pending;
    private AdStrategy listener;

    public InterstitialAdImpl(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull AdListener adListener) {
        super(context, 3, module, placement, adListener);
    }

    /**
     * pending is set only when no strategy exists yet, so a strategy created later still gets show.
     * It is cleared once that strategy has been shown.
     */
    @Override
    public synchronized void show() {
        pending = listener == null;

        if (listener != null) {
            listener.show();
        }

        // loadHelper hears every show call, whether or not a strategy exists yet.
        loadHelper.onShow();
    }

    @Override
    public void onLoaderCreated(AdStrategy adLoader) {
        // Runs the base handling first, then stores the strategy and replays a pending show.
        super.onLoaderCreated(adLoader);

        listener = adLoader;
        if (pending) {
            pending = false;
            adLoader.show();
        }
    }

    @Override
    public AdController createAd(@NonNull BaseAdManager ad, int request, @NonNull ControllerData controller, @NonNull AdData params) throws AdException {
        // response must be a ThreeLoadParams or null, or the cast throws.
        return AdCreator.createAdFromParams(ad, request, controller, params, (ThreeLoadParams) response);
    }
}
