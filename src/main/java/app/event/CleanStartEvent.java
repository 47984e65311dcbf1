package app.event;

/**
 * Posted when the user confirms the running-apps list and cleaning starts.
 */
public class CleanStartEvent {
}
