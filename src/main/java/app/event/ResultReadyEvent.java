package app.event;

/**
 * Posted when a result page has been shown and its state stored.
 */
public class ResultReadyEvent {
}
