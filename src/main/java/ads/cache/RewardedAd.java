package ads.cache;

/**
 * A full-screen ad that rewards the user when watched to the end.
 */
public interface RewardedAd extends FullScreenAd {
}
