package reward;

/**
 * Type the app registers its reward provider for in the SDK's initial config.
 */
public class RewardAdInfo {
}
