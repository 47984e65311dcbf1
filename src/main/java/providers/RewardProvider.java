package providers;

import androidx.annotation.NonNull;

import ads.cache.RewardedAd;

/**
 * The app's side of a rewarded ad request: besides the base events, the reward was loaded,
 * earned or failed. T is the ad info type the app registers it for.
 */
public interface RewardProvider<T> extends BaseProvider {

    void onRewardLoaded(@NonNull RewardedAd ad);

    void onRewardEarned(@NonNull RewardedAd ad);

    void onRewardFailed(@NonNull RewardedAd ad);
}
