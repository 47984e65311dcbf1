package ads.action;

/**
 * Which side of the SDK a listener sits on: IN hears the networks' callbacks, OUT passes them on
 * to the app.
 */
public enum AdAction {
    IN,
    OUT
}
