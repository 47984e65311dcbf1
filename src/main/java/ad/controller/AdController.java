/*
 * Contract for one ad in a chain of controllers. Beyond the Ad methods, it loads the ad, holds its
 * own show listener and lifecycle listener, links to an owning ad and the AdInstance behind it,
 * and exposes the next controller in its group.
 */
package ad.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.cache.Ad;
import ad.config.AdConfig;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;
import ads.manager.AdInstance;

/**
 * 广告控制器，同一组控制器按顺序串联，见 {@link #hasNext()} 和 {@link #next()}
 */
public interface AdController extends Ad {

    /**
     * 获取此广告的配置
     */
    @NonNull
    @Override
    AdConfig getConfig();

    void loadAd();

    // 此广告控制器自己的监听器
    void setAdListener(@NonNull AdShowListener listener);

    @NonNull
    AdShowListener getAdListener();

    void setAdInfo(@NonNull AdLifecycleListener adInfo);

    @NonNull
    AdLifecycleListener getAdInfo2();

    void setOwner(@NonNull Ad owner);

    @Nullable
    Ad getOwner();


    @NonNull
    AdInstance getAdData();

    // 同组中此控制器之后是否还有控制器
    boolean hasNext();

    AdController next();

}
