package app.event;

/**
 * Posted when the clean or boost result interstitial is closed.
 */
public class ResultInterstitialEvent {
}
