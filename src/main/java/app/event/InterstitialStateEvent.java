package app.event;

/**
 * Reports the guide-page interstitial: "logging" when it is shown, "close" when it is closed.
 */
public class InterstitialStateEvent {
    private String action;

    public InterstitialStateEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
