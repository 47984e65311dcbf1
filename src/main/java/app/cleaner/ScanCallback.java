/*
 * Calls from the view back to the presenter: stop, or finish.
 */
package app.cleaner;

public interface ScanCallback {
    void onStop();

    void onFinished(String path);
}
