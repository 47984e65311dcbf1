package app.event;

/**
 * Posted when a boost, saver, security or CPU result page is stored; the home tab refreshes its cards.
 */
public class BoostDoneEvent {
}
