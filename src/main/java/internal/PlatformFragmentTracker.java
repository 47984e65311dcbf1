package internal;

import android.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import arch.talent.permissions.PermissionFragmentPlatform;

/**
 * The host fragment of each platform FragmentManager, from when it is added until it detaches,
 * so that requests made before the transaction runs find the same fragment.
 */
public final class PlatformFragmentTracker {

    private static final Map<FragmentManager, PermissionFragmentPlatform> hosts = new HashMap<>();

    private PlatformFragmentTracker() {
    }

    public static PermissionFragmentPlatform get(FragmentManager fm) {
        return hosts.get(fm);
    }

    public static void track(FragmentManager fm, PermissionFragmentPlatform fragment) {
        hosts.put(fm, fragment);
    }

    public static void release(FragmentManager fm) {
        if (fm != null) hosts.remove(fm);
    }
}
