package app.event;

/**
 * Posted when the result page is closed.
 */
public class ResultClosedEvent {
}
