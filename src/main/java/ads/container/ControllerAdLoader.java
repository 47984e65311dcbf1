/*
 * Ad controller that creates a real adapter from the ad data and stands in for it. The adapter's
 * load and show events are re-sent to this controller's own listeners, passing a shared
 * AdContainer in place of the adapter. The container's adapter reference is refreshed before each
 * forwarded success, request, show, click and close. The eCPM is copied from the adapter at
 * construction and on each price change. If the factory yields no adapter, loading does nothing
 * and getAd returns this controller.
 */
package ads.container;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ads.base.BaseAdManager;
import ads.cache.Ad;
import ad.config.VideoAdConfig;
import ad.controller.AbstractAdController;
import ad.controller.AdController;
import ad.controller.OwnedAdController;
import ads.error.AdError2;
import ads.exception.AdException;
import ads.listener.AdShowListener;
import ads.listener.AdLifecycleListener;
import ads.manager.AdCreator;
import ads.params.ParamsParser;

/**
 * 代理加载器
 */
public class ControllerAdLoader extends OwnedAdController {

	/**
	 * 广告容器
	 */
	private AdContainer container;

	/**
	 * Null when AdCreator produced nothing; the methods below check for that before delegating.
	 */
	private AbstractAdController adapter;

	public ControllerAdLoader(@NonNull BaseAdManager manager, @NonNull VideoAdConfig config,
	                          @NonNull ControllerData controllerData, @NonNull AdData adData) throws AdException {
		super(manager, config);
		helper.setAdData(adData);
		container = new AdContainer(manager.getContext(), this);

		// Style 2 uses the params-based factory with the video flags; any other style uses the
		// source-based factory with the video settings. Both parse the same media settings, each
		// with its own parser.
		if (adData.getAdStyle() != 2) {
			adapter = AdCreator.createAdWithSource(manager, config.requestType, config.videoSettings,
					controllerData, adData, ParamsParser.parseSourceParams(config.getMediaSettings()));
		} else {
			adapter = AdCreator.createAdWithParams(manager, config.requestType, config.videoFlags,
					controllerData, adData, ParamsParser.parseParams(config.getMediaSettings()));
		}

		// 代理广告加载
		if (adapter != null) {
			// Load callbacks set the container's adapter before forwarding, so a listener that
			// reads the container sees the adapter that fired.
			adapter.setAdInfo(new AdLifecycleListener() {

				@Override
				public void onAdLoaded(@NonNull Ad adapter) {
					container.setAdapter(adapter);
					adInfo.onAdLoaded(container);
				}

				@Override
				public void onAdRequest(@NonNull Ad adapter) {
					container.setAdapter(adapter);
					adInfo.onAdRequest(container);
				}

				@Override
				public void onAdLoadFailed(@NonNull Ad adapter, @NonNull AdError2 error) {
					// On failure the container's adapter is left unchanged, and a new error is
					// built against the container that keeps the original code and message.
					error = AdError2.create(container, error.getCode(), error.getMessage());
					adInfo.onAdLoadFailed(container, error);
				}
			});

			// Show callbacks follow the same order: set the adapter first, then forward the
			// container.
			adapter.setAdListener(new AdShowListener() {

				@Override
				public void onAdShown(@NonNull Ad adapter) {
					container.setAdapter(adapter);
					adListener.onAdShown(container);
				}

				@Override
				public void onAdClicked(@NonNull Ad adapter) {
					container.setAdapter(adapter);
					adListener.onAdClicked(container);
				}

				@Override
				public void onAdClosed(@NonNull Ad adapter) {
					container.setAdapter(adapter);
					adListener.onAdClosed(container);
				}
			});

			// 设置ECPM返回价格
			setEcpm(adapter.getEcpm());
			// Later price changes from the adapter go through onPriceUpdated.
			adapter.setPriceListener((oldPrice, newPrice) -> this.onPriceUpdated(oldPrice, newPrice));
		}
	}

	/**
	 * 价格更新
	 * @param oldPrice 原价格
	 * @param newPrice 新价格
	 */
	private void onPriceUpdated(double oldPrice, double newPrice) {
		// Only the new price is kept; for example, an update from 1.5 to 2.0 sets the eCPM to 2.0.
		setEcpm(newPrice);
	}

	@Override
	public void setControllers(@NonNull List<AdController> controllers) {
		// The list is stored on this controller first and then passed to the adapter, so both hold
		// the same controllers.
		super.setControllers(controllers);
		if (adapter != null) {
			adapter.setControllers(controllers);
		}
	}

	/**
	 * 被代理的广告控制器
	 * @return 未能创建时为 null
	 */
	@Nullable
	public AdController getLoadedAd() {
		return adapter;
	}

	@Override
	public Ad getAd() {
		// Falls back to this loader, so the result is never null.
		return adapter == null ? this : adapter;
	}

	public boolean isAdMissing() {
		return adapter == null;
	}

	@Override
	public void loadAd() {
		// With no adapter nothing is loaded and no load callback fires.
		if (adapter != null) {
			adapter.loadAd();
		}
	}
}
