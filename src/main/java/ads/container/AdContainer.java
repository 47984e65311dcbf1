/*
 * Wraps whichever ad adapter a loader is currently using, so listeners receive one stable
 * container object. Platform name, id, view and ad info are delegated to the current adapter, with
 * fallbacks while none is set. The loader replaces the adapter through setAdapter as load and show
 * events arrive.
 */
package ads.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.VideoAdConfig;
import ad.controller.AdController;
import ads.banner.BannerAdapter;
import ads.cache.Ad;
import ads.cache.ViewAd;
import ads.chain.AbstractAd;
import ads.contract.AdProvider;
import ads.names.PlatformNames;
import ads.names.AdTypeNames;
import ads.nativead.NativeAdapter;
import ads.response.AdResponse;
import app.ads.callback.Destroyable;

/**
 * 广告容器，包装实际加载出的广告适配器
 */
public class AdContainer extends AbstractAd implements ViewAd {

	/**
	 * The inherited config is cast after the super constructor returns and before the constructor
	 * body runs; a config of another type throws ClassCastException during construction.
	 */
	@NonNull
	protected VideoAdConfig config2 = (VideoAdConfig) config;

	/**
	 * 广告适配器
	 */
	private Ad adapter;

	/**
	 * 广告样式
	 */
	private int adType;

	public AdContainer(@NonNull Context context, @NonNull AdController controller) {
		super(context, controller);
		// The ad type is fixed from the config's video flags here and is not updated when the
		// adapter changes.
		adType = config2.videoFlags;
	}

	@Override
	protected void releaseResources() {
		// Only adapters that implement Destroyable are destroyed; others are left as they are.
		if (adapter instanceof Destroyable) {
			((Destroyable) adapter).destroy();
		}
		dispatchAttached();
	}

	@Override
	public String getPlatformName() {
		// Built as the type name for code 5, an underscore, then the adapter's platform name, or
		// the platform name for code 0 while no adapter is set.
		StringBuilder name = new StringBuilder(AdTypeNames.getName(5) + "_");
		name.append(adapter == null ? PlatformNames.getName(0) : adapter.getPlatformName());
		return name.toString();
	}

	@Override
	public int getPlatformId() {
		// Zero is returned while no adapter is set.
		return adapter == null ? 0 : adapter.getPlatformId();
	}

	@Nullable
	public Ad getAdapter() {
		return adapter;
	}

	public boolean isBanner() {
		return adapter instanceof BannerAdapter;
	}

	public boolean isNative() {
		return adapter instanceof NativeAdapter;
	}

	public BannerAdapter getBannerAdapter() {
		return isBanner() ? (BannerAdapter) adapter : null;
	}

	public NativeAdapter getNativeAdapter() {
		return isNative() ? (NativeAdapter) adapter : null;
	}

	/**
	 * 获取广告视图
	 * @param container 父容器
	 * @return 广告视图，没有可用的适配器时为 null
	 */
	@Nullable
	@Override
	public View getAdView(@Nullable ViewGroup container) {
		// Native is checked before banner, so an adapter that is both returns its native view; any
		// other adapter type, or no adapter, gives null.
		if (isNative()) {
			return getNativeAdapter().getAdView(container);
		}
		if (isBanner()) {
			return getBannerAdapter().getAdView(container);
		}
		return null;
	}

	/**
	 * The loader calls this on each load, request, show, click and close event, so the adapter can
	 * change after the container has been handed out.
	 */
	protected void setAdapter(Ad adapt) {
		adapter = adapt;
	}

	@Override
	public int getAdType() {
		return adType;
	}

	@NonNull
	@Override
	public AdResponse getAdInfo() {
		// Requires an adapter that is set and implements AdProvider; otherwise the cast or the
		// call throws.
		return ((AdProvider) adapter).getAdInfo();
	}
}
