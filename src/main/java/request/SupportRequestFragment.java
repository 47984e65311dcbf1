package request;

import androidx.fragment.app.FragmentManager;

import arch.talent.permissions.PermissionFragmentList;
import arch.talent.permissions.PermissionRequest;
import internal.SupportFragmentTracker;

/**
 * Hands a request to the headless PermissionFragmentList of a FragmentActivity, adding the
 * fragment on first use.
 */
public class SupportRequestFragment {

    static final String TAG = "arch.talent.permissions.PermissionFragment";

    public void request(FragmentManager fm, PermissionRequest request) {
        PermissionFragmentList fragment = (PermissionFragmentList) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = SupportFragmentTracker.get(fm);
        }
        if (fragment == null) {
            fragment = new PermissionFragmentList();
            SupportFragmentTracker.track(fm, fragment);
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        // Queued until the fragment attaches.
        fragment.startRequest(request);
    }
}
