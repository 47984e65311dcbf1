package app.observer;

/**
 * Outcome of a ScanRequest, delivered on the main thread.
 */
public abstract class ScanObserver {
    public abstract void onReady();

    public abstract void onError(String message);
}
