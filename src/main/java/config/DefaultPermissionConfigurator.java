package config;

import androidx.annotation.NonNull;

import java.util.List;

import app.permission.PermissionChainCallback;
import app.permission.PermissionResultChecker;
import app.permission.PrioritizedPermissionInterceptor;
import app.permission.SpecialPermissionHandler;
import permission.OverlayPermissionManager;

/**
 * The library's own checks, filled in before the app's configurator: the overlay permission,
 * which the system grant state does not show.
 */
public class DefaultPermissionConfigurator implements PermissionChainCallback {

    @Override
    public void onPermissionRequests(@NonNull List<PermissionResultChecker> checkers) {
    }

    @Override
    public void onPrioritizedPermissions(@NonNull List<PrioritizedPermissionInterceptor> interceptors) {
        interceptors.add(new OverlayPermissionManager());
    }

    @Override
    public void onSpecialPermissions(@NonNull List<SpecialPermissionHandler> handlers) {
    }
}
