package app.event;

/**
 * Posted when an interstitial has been shown, so a waiting screen can go on.
 */
public class InterstitialShownEvent {
}
