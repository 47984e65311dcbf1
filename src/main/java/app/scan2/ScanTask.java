package app.scan2;

/**
 * One scan run handed out by ScanLauncher: runScan for junk (ScanEvents), startLargeFileScan for
 * large files (ProgressListener), startSimilarPhotoScan for similar photos (TaskController).
 */
public interface ScanTask {
    void setController(TaskController controller);

    void setTimeoutMs(int timeout);

    void startSimilarPhotoScan();

    void cancel();

    void cancelSimilarPhotoScan();

    void clearContext();

    /**
     * Resets the shared static results of the large-file and similar-photo scans.
     */
    void clearResults();

    void runScan();

    void startLargeFileScan();

    void cancelLargeFileScan();

    void setEvents(ScanEvents events);

    void setProgressListener(ProgressListener progressListener);

    void setScanListener(ScanListener scanListener);
}
