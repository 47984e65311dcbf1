package arch.talent.permissions;

import android.os.Bundle;

/**
 * Holds the state of one request: permissions, the two bundles and the rationale and attempt
 * counters, which start at zero and are never reset.
 */
public final class PendingRequest {
  private final String[] permissions;
  private final Bundle extras;
  private final Bundle options;
  private final int maxRationales;
  private final int maxAttempts;
  private int attempts = 0;
  private final int flags;
  private int rationaleCount = 0;

  public PendingRequest(PermissionRequest.Builder builder) {
    this.permissions = builder.getPermissions();
    this.extras = builder.getExtras();
    this.options = builder.getDialogExtras();
    // The rationale limit comes from the builder's level, and the attempt limit from its request
    // code.
    this.maxRationales = builder.getLevel();
    this.flags = builder.getFlags();
    this.maxAttempts = builder.getRequestCode();
  }

  final void incrementRationaleCount() {
    rationaleCount++;
  }

  final int getRationaleCount() {
    return rationaleCount;
  }

  public int getFlags() {
    return flags;
  }

  public Bundle getOptions() {
    return options;
  }

  public String[] getPermissions() {
    return permissions;
  }

  public Bundle getExtras() {
    return extras;
  }

  /**
   * Checks whether a rationale may still be shown for this request.
   * <p>Always {@code false} once the attempt limit is reached. Without flag {@code 0x20} it is
   * {@code true} otherwise; with that flag it is {@code true} only when the rationale limit is
   * reached or at least one rationale was already counted.</p>
   *
   * @return {@code true} if the request may be retried, {@code false} otherwise.
   */
  public boolean canRetry() {
    if (attempts >= maxAttempts) return false;
    if ((flags & 0x20) == 0) return true;
    return rationaleCount >= maxRationales || attempts > maxAttempts - 1 || rationaleCount > 0;
  }

  /**
   * Checks if the rationale count has exceeded the maximum allowed rationales defined in the builder.
   *
   * @return {@code true} if the rationale count is greater than the maximum allowed, {@code false} otherwise.
   */
  final boolean hasExceededRationales() {
    // Strictly greater. With a limit of 2 this is false after two increments and true only after
    // the third.
    return rationaleCount > maxRationales;
  }

  /**
   * Increments the internal attempt counter.
   */
  final void incrementAttempts() {
    attempts++;
  }
}
