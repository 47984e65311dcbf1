/*
 * Hosts a permission delegate inside a platform Fragment. The anonymous delegate sends system
 * requests through this fragment's requestPermissions, and the fragment forwards lifecycle and
 * result callbacks back to it. onAttach attaches the delegate so queued requests can start, and
 * onDetach releases the tracker entry and then detaches, aborting outstanding requests. Retaining
 * the instance keeps the same delegate and its queue across configuration changes.
 */
package arch.talent.permissions;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.permission.PermissionActivityLauncher;
import internal.PlatformFragmentTracker;

/**
 * A platform Fragment that hosts permission requests.
 * It uses the native {@link Fragment#requestPermissions} API.
 */
public class PermissionFragmentPlatform extends Fragment implements PermissionActivityLauncher {

  /**
   * The delegate handling the permission logic (Queue, State, Callbacks).
   */
  private final PermissionDelegate delegate = new PermissionDelegate(this) {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    void requestSystemPermissions(@NonNull PendingRequest request, int code) {
      // The answer arrives in onRequestPermissionsResult and is passed back to the delegate.
      PermissionFragmentPlatform.this.requestPermissions(request.getPermissions(), code);
    }
  };

  public final void startRequest(final PermissionRequest request) {
    // A null request is dropped instead of being queued.
    if (request == null) return;
    delegate.enqueue(request);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    delegate.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    delegate.attach();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true); // Prevent requester destruction during configuration changes
  }

  @Override
  public void onDetach() {
    // The tracker entry is released before the delegate aborts its outstanding requests.
    PlatformFragmentTracker.release(getFragmentManager());
    delegate.detach();
    super.onDetach();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    delegate.handlePermissionsResult(requestCode, permissions, grantResults);
  }
}
