/*
 * Abstract ad base that exposes the inherited config as ConfigTypeFour and the config's extra
 * field as AdParams.
 */
package ads.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.ConfigTypeFour;
import ad.controller.AdController;
import ads.cache.FullScreenAd;
import ads.chain.AbstractAd;
import ads.params.AdParams;

/**
 * 带配置的抽象广告基类
 */
public abstract class BaseAdController extends AbstractAd implements FullScreenAd {

	@NonNull
	protected ConfigTypeFour config4;

	public BaseAdController(@NonNull Context context, @NonNull AdController controller) {
		super(context, controller);
		// The cast runs once at construction; a config of another type makes construction fail
		// with ClassCastException.
		config4 = (ConfigTypeFour) config;
	}

	@Nullable
	public AdParams getAdData() {
		// Null when extra is null; otherwise it must be an AdParams.
		return (AdParams) getAdConfig().extra;
	}
}
