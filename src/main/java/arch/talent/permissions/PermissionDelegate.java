/*
 * Runs permission requests one at a time for a host screen, taking each from a queue through an
 * optional rationale dialog, then a special-permission handler or a system runtime request, and
 * finally reporting a result code to the request's callback. The active request's info, callback
 * and listener live in fields set by loadRequest and cleared by resetState, and every result
 * handler reads them. Work starts only after attach and while no request is in progress. The host
 * must forward permission and activity results to handlePermissionsResult and
 * handleActivityResult. detach aborts the current request and every queued one. Subclasses supply
 * requestSystemPermissions.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import app.permission.PermissionActivityLauncher;
import app.permission.PermissionGrantCallback;
import app.permission.PermissionStatusChecker;
import app.permission.SettingsRationaleCallback;
import app.permission.SpecialPermissionHandler;
import core.PermissionCallback;
import core.PermissionUtils;
import core.PlatformCompat;
import internal.MainThreadExecutor;
import settings.SettingsLauncher;
import support.PermissionListener;
import verify.GrantVerifier;

public abstract class PermissionDelegate
    implements PermissionGrantCallback, SettingsRationaleCallback {

  /**
   * RC_SETTINGS is passed when opening settings and routes the return to onSettingsCancelled;
   * RC_SPECIAL is passed to special handlers, and its result triggers a fresh grant check through
   * performRequest.
   */
  private static final int RC_SETTINGS = 9634;
  private static final int RC_SPECIAL = 9633;

  // Result codes passed to PermissionCallback#onComplete
  private static final int RESULT_GRANTED = 1;
  private static final int RESULT_DENIED = 2;
  private static final int RESULT_PERMANENTLY_DENIED = 3;
  private static final int RESULT_ERROR = 4;
  private static final int RESULT_ABORTED = 5;

  /**
   * First in, first out: requests wait here until processNextRequest polls them one by one.
   */
  private final Queue<PermissionRequest> pendingRequests;
  private final PermissionActivityLauncher host;
  private Activity activity;

  /**
   * attached follows attach and detach, and inProgress is true from loadRequest until resetState;
   * processQueueIfReady needs attached true and inProgress false.
   */
  private boolean attached = false;
  private boolean inProgress = false;

  /**
   * State of the active request, null while idle; the result handlers compare against it to decide
   * whether to abort.
   */
  private PendingRequest currentRequest;
  private PermissionCallback callback;
  private PermissionListener callbackListener;

  PermissionDelegate(PermissionActivityLauncher host) {
    this.host = host;
    this.pendingRequests = new ArrayDeque<>();
  }

  abstract void requestSystemPermissions(@NonNull PendingRequest request, int supportCode);

  /**
   * Requests through a special handler when flag bit 1 is set, otherwise through
   * requestSystemPermissions. A missing handler reports RESULT_ABORTED and an exception from the
   * handler reports RESULT_ERROR.
   */
  private void dispatchRequest(@NonNull final PendingRequest request, boolean isRationaleAccepted) {
    // Counted on every pass, so the first dispatch leaves the count at 1 and callbacks then
    // receive 1 - 1 = 0 as their index.
    request.incrementRationaleCount();

    if (callbackListener != null && isRationaleAccepted) {
      callbackListener.onRationaleAccepted(request);
    }

    if (!PermissionUtils.isActivityAlive(activity)) {
      finishRequest(RESULT_ABORTED);
      return;
    }

    int flags = request.getFlags();

    // Special permissions are requested through their own handler
    if ((flags & 1) != 0) {
      SpecialPermissionHandler handler = PermissionManager.getInstance()
          .findSpecialHandler(activity, request.getPermissions());

      if (handler != null) {
        try {
          handler.requestSpecialPermission(host, request, RC_SPECIAL);
        } catch (Throwable e) {
          finishRequest(RESULT_ERROR);
        }
      } else {
        finishRequest(RESULT_ABORTED);
      }
      return;
    }
    // handlePermissionsResult does not check the request code, so this value only has to reach the
    // host's permission API.
    requestSystemPermissions(request, 65535);
  }

  /**
   * The report must come before resetState, which clears callback. processQueueIfReady runs last
   * because it returns early while inProgress is still set.
   */
  private void finishRequest(int result) {
    if (callback != null) {
      callback.onComplete(result);
    }

    resetState();
    processQueueIfReady();
  }

  /**
   * When a rationale is shown, this delegate is passed as the callback, so the user's answer comes
   * back through onPermissionGranted or onPermissionDenied.
   */
  private void showRationaleOrRequest(@NonNull final PendingRequest request) {
    if (shouldShowRationale(request)) {
      PermissionManager.getInstance().showRationale(activity, this, request);
    } else {
      dispatchRequest(request, false);
    }
  }

  /**
   * This is the deferred branch of performRequest; it does nothing if the activity died before the
   * posted task ran.
   */
  private void requestIfAttached(PendingRequest request, String[] perms) {
    if (!PermissionUtils.isActivityAlive(activity)) return;
    checkAndNotify(request, perms);
  }

  /**
   * Ignores any result arrays and reads the current grant state of every permission, then
   * classifies it like a normal result and returns the matching result code.
   */
  private int dispatchResults(@NonNull final PendingRequest request) {
    String[] perms = request.getPermissions();
    int[] grantResults = new int[perms.length];

    for (int i = 0; i < perms.length; i++) {
      grantResults[i] = PermissionStatusChecker.Holder.checkPermission(activity, perms[i]);
    }

    return evaluatePermissionResults(request.getRationaleCount() - 1,
        activity, callback, request.getFlags(), perms, grantResults);
  }

  private void loadRequest(@NonNull PermissionRequest r) {
    inProgress = true;
    currentRequest = r.getRequestInfo();
    callback = r.getCallback();
    callbackListener = r.getListener();
  }

  /**
   * An entry without request info is consumed without being run. onQueueEmpty fires only when
   * nothing is left after the poll.
   */
  private void processNextRequest() {
    PermissionRequest next = pendingRequests.poll();
    if (next != null && next.getRequestInfo() != null) {
      loadRequest(next);
      showRationaleOrRequest(currentRequest);
    } else if (pendingRequests.isEmpty()) {
      onQueueEmpty();
    }
  }

  /**
   * The request is copied into a local so the posted lambda keeps it, and resetState clears the
   * executor so a pending check is dropped once the request finishes.
   */
  private void performRequest() {
    PendingRequest currentReq = currentRequest;
    String[] permissions = currentReq.getPermissions();

    // Re-check the grant state, deferred when the platform needs it
    if (PlatformCompat.needsDelayedCheck()) {
      MainThreadExecutor.INSTANCE.post(() -> requestIfAttached(currentReq, permissions));
    } else {
      checkAndNotify(currentReq, permissions);
    }
  }

  /**
   * Hook that does nothing by default; it is called when processing finds the queue empty.
   */
  void onQueueEmpty() {
  }

  /**
   * Sorts each permission into granted, retryable or permanently denied. For example, A granted, B
   * denied with a rationale still allowed and C denied without one calls onGranted(n,[A],false)
   * and onDenied(n,[B],[C]), then returns RESULT_PERMANENTLY_DENIED.
   */
  private static int evaluatePermissionResults(
      int rationalSize, Activity activity,
      final PermissionCallback callback, int flags,
      @NonNull String[] permissions, @NonNull int[] grantResults) {

    final boolean isLenient = (flags & 4) != 0;

    // With no callback, the result is RESULT_ABORTED. In lenient mode (flag 4) GrantVerifier.check
    // still runs on each permission, and its return value is ignored.
    if (callback == null) {
      if (isLenient) {
        for (String permission : permissions) {
          GrantVerifier.check(activity, permission);
        }
      }
      return RESULT_ABORTED;
    }

    List<String> rationaleRequiredList = new ArrayList<>();
    List<String> retryPermissionList = new ArrayList<>();
    List<String> permanentDeniedList = new ArrayList<>();

    // Below API 23 a denial is never treated as permanent, so every denied permission goes to the
    // retry list.
    final boolean isRationalized = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    for (int index = 0; index < permissions.length; index++) {
      String permission = permissions[index];

      if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
        // In lenient mode a permission the system reports as granted still counts as retryable
        // when GrantVerifier rejects it.
        if (isLenient && !GrantVerifier.check(activity, permission)) {
          retryPermissionList.add(permission);
        } else {
          rationaleRequiredList.add(permission);
        }
      } else if (isRationalized && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        permanentDeniedList.add(permission);
      } else {
        retryPermissionList.add(permission);
      }
    }

    boolean hasDenied = !retryPermissionList.isEmpty() || !permanentDeniedList.isEmpty();

    if (!rationaleRequiredList.isEmpty()) {
      // The last argument is true only when nothing was denied.
      callback.onGranted(rationalSize, rationaleRequiredList, !hasDenied);
    }

    if (hasDenied) {
      callback.onDenied(rationalSize, retryPermissionList, permanentDeniedList);
    }

    // Permanent denial takes precedence over retryable denial, which takes precedence over full
    // grant.
    int resultCode = permanentDeniedList.isEmpty() ?
        (retryPermissionList.isEmpty() ? RESULT_GRANTED : RESULT_DENIED)
        : RESULT_PERMANENTLY_DENIED;

    return resultCode;
  }

  /**
   * Checks all permissions together and reports the whole list as granted or as retryable denied.
   * A denial loops back through the rationale step until hasExceededRationales is true.
   */
  private void checkAndNotify(PendingRequest currentReq, String[] permissions) {
    final int result =
        PermissionManager.hasPermissions(activity, permissions) ? RESULT_GRANTED
            : RESULT_DENIED;

    if (callback != null) {
      if (result == RESULT_GRANTED) {
        callback.onGranted(currentReq.getRationaleCount() - 1, Arrays.asList(permissions), true);
      } else {
        callback.onDenied(currentReq.getRationaleCount() - 1, Arrays.asList(permissions), Collections.emptyList());
      }
    }

    // hasExceededRationales needs rationaleCount > maxRationales, so with a limit of 2 the request
    // is retried until the third dispatch.
    if (result != RESULT_GRANTED && !currentReq.hasExceededRationales()) {
      showRationaleOrRequest(currentReq);
    } else {
      finishRequest(result);
    }
  }

  /**
   * Clearing the executor cancels any check still posted by performRequest.
   */
  private void resetState() {
    MainThreadExecutor.INSTANCE.clear();
    inProgress = false;
    currentRequest = null;
    callback = null;
    callbackListener = null;
  }

  /**
   * Flag 1 (special) or flag 0x40 always asks for a rationale. Otherwise it is asked for on API 23
   * and above when the system says one should be shown for any of the permissions.
   */
  private boolean needsRationale(@NonNull final PendingRequest request) {
    if ((request.getFlags() & 1) != 0) return true;
    if ((request.getFlags() & 0x40) != 0) return true;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

    for (String permission : request.getPermissions()) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        return true;
    }
    return false;
  }

  private boolean shouldShowRationale(@NonNull PendingRequest r) {
    return PermissionUtils.canShowDialog(activity) && r.canRetry() && needsRationale(r);
  }

  @Override
  public void onPermissionDenied(@NonNull PendingRequest request) {
    // The count is raised even though no system request follows, so the index reported to
    // callbacks advances the same way as in dispatchRequest.
    request.incrementRationaleCount();
    if (callbackListener != null) {
      callbackListener.onRationaleDenied(request);
    }

    if (callback != null) {
      String[] perms = request.getPermissions();
      // Several permissions are reported by their current grant state
      if (perms.length > 1) {
        dispatchResults(request);
      } else {
        callback.onDenied(request.getRationaleCount() - 1, Arrays.asList(perms), Collections.emptyList());
      }
    }
    finishRequest(RESULT_DENIED);
  }

  @Override
  public void onPermissionGranted(@NonNull PendingRequest request) {
    dispatchRequest(request, true /* rationale seen and accepted */);
  }

  @Override
  public final void onSettingsCancelled(@NonNull PendingRequest request) {
    // Also reached when the user returns from settings. A single permission is reported as either
    // granted or permanently denied.
    if (callback == null) {
      finishRequest(RESULT_ABORTED);
      return;
    }
    String[] permissions = request.getPermissions();
    if (permissions.length > 1) {
      finishRequest(dispatchResults(request));
    } else {
      boolean granted =
          PermissionStatusChecker.Holder.checkPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED;

      if (granted) {
        callback.onGranted(request.getRationaleCount() - 1, Arrays.asList(permissions), true);
        finishRequest(RESULT_GRANTED);
      } else {
        callback.onDenied(request.getRationaleCount() - 1, Collections.emptyList(), Arrays.asList(permissions));
        finishRequest(RESULT_PERMANENTLY_DENIED);
      }
    }
  }

  @Override
  public final void onSettingsConfirmed(@NonNull PendingRequest request) {
    // The settings screen returns through handleActivityResult with RC_SETTINGS.
    SettingsLauncher.openForResult(host, RC_SETTINGS);
  }

  final void processQueueIfReady() {
    if (inProgress) return;
    if (!attached) return;
    processNextRequest();
  }

  /**
   * resultCode and data are not read. Request codes other than RC_SPECIAL and RC_SETTINGS leave
   * the current request in progress.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    PendingRequest currentReq = currentRequest;
    PermissionCallback cb = callback;

    if (!inProgress || currentReq == null || cb == null || !PermissionUtils.isActivityAlive(activity)) {
      finishRequest(RESULT_ABORTED);
      return;
    }

    if (requestCode == RC_SPECIAL) {
      performRequest();
      return;
    }

    if (requestCode == RC_SETTINGS) {
      onSettingsCancelled(currentReq);
    }
  }

  /**
   * The activity is read from the host here, so queued requests can run only after this call.
   */
  public void attach() {
    activity = host.getActivity();
    attached = true;
    processQueueIfReady();
  }

  /**
   * The abort is reported before resetState clears callback. Each queued request's callback then
   * receives RESULT_ABORTED as the queue is drained.
   */
  public void detach() {
    activity = null;
    attached = false;

    if (inProgress && callback != null) {
      callback.onComplete(RESULT_ABORTED);
      inProgress = false;
    }

    resetState();
    while (!pendingRequests.isEmpty()) {
      PermissionRequest next = pendingRequests.poll();
      if (next != null) {
        PermissionCallback cb = next.getCallback();
        if (cb != null) cb.onComplete(RESULT_ABORTED);
      }
    }
  }

  public void handlePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    PendingRequest currentReq = currentRequest;

    if (currentReq == null || !inProgress || !PermissionUtils.isActivityAlive(activity)) {
      finishRequest(RESULT_ABORTED);
      return;
    }

    // When the result covers a different number of permissions than were requested, the current
    // grant state is read instead of the given arrays.
    if (permissions.length != currentReq.getPermissions().length) {
      finishRequest(dispatchResults(currentReq));
      return;
    }

    int flags = currentReq.getFlags();
    int result = evaluatePermissionResults(currentReq.getRationaleCount() - 1,
        activity, callback, flags, permissions, grantResults);

    // A retryable denial loops back while rationales remain. A permanent denial with flag 0x10
    // opens the settings dialog, whose answer arrives in onSettingsConfirmed or
    // onSettingsCancelled.
    if (result == RESULT_DENIED && !currentReq.hasExceededRationales()) {
      showRationaleOrRequest(currentReq);
      return;
    }

    if (result == RESULT_PERMANENTLY_DENIED
        && (flags & 0x10) != 0) {
      PermissionManager.getInstance().showPermissionDialog(activity, this, currentReq);
      return;
    }

    finishRequest(result);
  }

  /**
   * The request starts immediately if the delegate is attached and idle; otherwise it waits in the
   * queue.
   */
  public void enqueue(@NonNull PermissionRequest r) {
    pendingRequests.offer(r);
    processQueueIfReady();
  }

  /**
   * Lets the caller supply the queue; the activity stays null until attach.
   */
  PermissionDelegate(@NonNull Queue<PermissionRequest> pendingRequests, PermissionActivityLauncher host) {
    this.pendingRequests = pendingRequests;
    this.host = host;
  }
}
