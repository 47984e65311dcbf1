package core;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Result callback of a permission request made through arch.talent.permissions.
 * onGranted and onDenied report the permissions; onComplete reports how the request ended
 * (1 granted, 2 denied, 3 permanently denied, 4 error, 5 aborted).
 */
public abstract class PermissionCallback {

    /**
     * @param rationaleCount rationale rounds before this result, 0 for the first
     * @param granted        the granted permissions
     * @param allGranted     true when nothing of the request was denied
     */
    public abstract void onGranted(int rationaleCount, @NonNull List<String> granted, boolean allGranted);

    /**
     * @param rationaleCount rationale rounds before this result, 0 for the first
     * @param denied         permissions that may be asked again
     * @param permanentDenied permissions the system will no longer ask for
     */
    public abstract void onDenied(int rationaleCount, @NonNull List<String> denied, @NonNull List<String> permanentDenied);

    public void onComplete(int result) {
    }
}
