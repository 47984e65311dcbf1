package app.event;

/**
 * Posted by the start page when it opens, so an older clean screen closes.
 */
public class FinishEvent {
}
