package ads.container;

import ads.manager.NativeAd2;

/**
 * A load failure is reported with a NativeAd2 rather than the container.
 */
public interface AdEventListener {

	/**
	 * 加载成功回调
	 * @param container 广告对象
	 */
	void onAdLoaded(AdContainer container);

	/**
	 * 加载失败回调
	 * @param error 错误对象
	 */
	void onAdFailedToLoad(NativeAd2 error);

	/**
	 * 展示回调
	 * @param container 广告对象
	 */
	void onAdOpened(AdContainer container);

	/**
	 * 关闭回调
	 * @param container 广告对象
	 */
	void onAdClosed(AdContainer container);

	/**
	 * 消息
	 * @param name 名称
	 */
	void onAdMessage(String name);

	/**
	 * 曝光回调
	 * @param container 广告对象
	 */
	void onAdImpression(AdContainer container);

	/**
	 * 视频激励回调
	 * @param container 广告对象
	 */
	void onAdRewarded(AdContainer container);
}
