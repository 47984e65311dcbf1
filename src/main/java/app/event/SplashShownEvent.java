package app.event;

/**
 * Posted when the notification splash opens, so the start page can close.
 */
public class SplashShownEvent {
}
