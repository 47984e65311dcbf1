package support;

import androidx.annotation.NonNull;

import arch.talent.permissions.PendingRequest;

/**
 * Told whether the user accepted or declined the rationale of a request.
 */
public interface PermissionListener {

    void onRationaleAccepted(@NonNull PendingRequest request);

    void onRationaleDenied(@NonNull PendingRequest request);
}
