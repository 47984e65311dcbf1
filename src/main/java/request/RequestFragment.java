package request;

import android.app.FragmentManager;

import arch.talent.permissions.PermissionFragmentPlatform;
import arch.talent.permissions.PermissionRequest;
import internal.PlatformFragmentTracker;

/**
 * Hands a request to the headless PermissionFragmentPlatform of a plain Activity, adding the
 * fragment on first use.
 */
public class RequestFragment {

    public void request(FragmentManager fm, PermissionRequest request) {
        PermissionFragmentPlatform fragment = (PermissionFragmentPlatform) fm.findFragmentByTag(SupportRequestFragment.TAG);
        if (fragment == null) {
            fragment = PlatformFragmentTracker.get(fm);
        }
        if (fragment == null) {
            fragment = new PermissionFragmentPlatform();
            PlatformFragmentTracker.track(fm, fragment);
            fm.beginTransaction().add(fragment, SupportRequestFragment.TAG).commitAllowingStateLoss();
        }
        // Queued until the fragment attaches.
        fragment.startRequest(request);
    }
}
