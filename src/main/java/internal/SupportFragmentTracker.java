package internal;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import arch.talent.permissions.PermissionFragmentList;

/**
 * The host fragment of each support FragmentManager, from when it is added until it detaches,
 * so that requests made before the transaction runs find the same fragment.
 */
public final class SupportFragmentTracker {

    private static final Map<FragmentManager, PermissionFragmentList> hosts = new HashMap<>();

    private SupportFragmentTracker() {
    }

    public static PermissionFragmentList get(FragmentManager fm) {
        return hosts.get(fm);
    }

    public static void track(FragmentManager fm, PermissionFragmentList fragment) {
        hosts.put(fm, fragment);
    }

    public static void release(FragmentManager fm) {
        if (fm != null) hosts.remove(fm);
    }
}
