package app.event;

/**
 * Posted when junk cleaning has finished; the home junk card shows its done state.
 */
public class CleanDoneEvent {
}
