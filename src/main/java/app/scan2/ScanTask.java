package app.scan2;

/**
 * One scan run handed out by ScanLauncher: runScan for junk (ScanEvents), startTimer for large
 * files (ProgressListener), startLoad for similar photos (TaskController).
 */
public interface ScanTask {
    void setController(TaskController controller);

    void setTimeoutMs(int timeout);

    void startLoad();

    void cancel();

    void clearController();

    void clearContext();

    /**
     * Resets the shared static results of the large-file and similar-photo scans.
     */
    void clearResults();

    void runScan();

    void startTimer();

    void cancelTimer();

    void setEvents(ScanEvents events);

    void setProgressListener(ProgressListener progressListener);

    void setScanListener(ScanListener scanListener);
}
