package arch.talent.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.permission.PermissionActivityLauncher;
import internal.SupportFragmentTracker;

/**
 * A support-library Fragment that hosts permission requests.
 */
public class PermissionFragmentList extends Fragment implements PermissionActivityLauncher {

  /**
   * The delegate handling the permission logic (Queue, State, Callbacks).
   */
  private final PermissionDelegate delegate = new PermissionDelegate(this) {
    // Requests go through the fragment so the result comes back to this fragment's
    // onRequestPermissionsResult.
    @Override
    void requestSystemPermissions(@NonNull PendingRequest request, int code) {
      PermissionFragmentList.this.requestPermissions(request.getPermissions(), code);
    }
  };

  /**
   * Enqueues a new permission request to be executed.
   *
   * @param request The configured permission request.
   */
  public final void startRequest(final PermissionRequest request) {
    // There is no null check here, so a null request makes ArrayDeque.offer throw
    // NullPointerException.
    delegate.enqueue(request);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    delegate.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Runs after super.onAttach so that host.getActivity() returns the new activity; it also
    // starts any requests queued while detached.
    delegate.attach();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true); // Prevent fragment from being destroyed on configuration change
  }

  @Override
  public void onDetach() {
    // The delegate detaches first, aborting the running and queued callbacks, and only then is
    // this fragment manager released from the tracker.
    delegate.detach();
    SupportFragmentTracker.release(getFragmentManager());
    super.onDetach();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    delegate.handlePermissionsResult(requestCode, permissions, grantResults);
  }
}
