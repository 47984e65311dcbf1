package app.event;

/**
 * Posted when a scan or clean page is left before it finished: the scan type (0 junk, 1 boost,
 * 2 saver, 3 security, 4 cpu), the page's start time and a tag naming where it stopped.
 */
public class CleanStopEvent {
    private int type;
    private long startTime;
    private String tag;

    public CleanStopEvent(int type, long startTime, String tag) {
        this.type = type;
        this.startTime = startTime;
        this.tag = tag;
    }
}
