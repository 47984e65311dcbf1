package app.observer;

/**
 * Told by ScanRequest whether a scan can start.
 */
public interface ScanObserver {
    void onReady();

    void onError(String message);
}
