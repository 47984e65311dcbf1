/*
 * Tells the launcher's caller whether a ready ScanTask arrived or launching failed.
 */
package app.scan2;

public interface ResultCallback {
    void onSuccess(ScanTask task);

    void onError(String message);
}
