/*
 * Decides whether permissions count as granted and routes requests that still need granting to a
 * request screen, as one shared instance. The constructor fills three lists once: interceptors
 * sorted by priority, special handlers and flag processors. The default configurator fills them
 * first, then the optional static configurator. A permission's check goes to the highest-priority
 * interceptor that accepts it, else to the default checker. requestPermissions uses these checks
 * to report an immediate grant or to pick a request host from the context type. Rationale and
 * settings dialogs go through one handler, created lazily when none was set.
 */
package arch.talent.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.permission.PermissionChainCallback;
import app.permission.PermissionGrantCallback;
import app.permission.PermissionRationaleHandler;
import app.permission.PermissionResultChecker;
import app.permission.PrioritizedPermissionInterceptor;
import app.permission.SettingsRationaleCallback;
import app.permission.SpecialPermissionHandler;
import checker.DefaultPermissionChecker;
import checker.PermissionChecks;
import config.DefaultPermissionConfigurator;
import dialog.DefaultRationaleHandler;
import request.LegacyPermissionRequester;
import request.RequestActivity;
import request.RequestFragment;
import request.SupportRequestFragment;
import support.RequestConditions;

public final class PermissionManager {

    /**
     * Read only by the constructor, which runs once on the first getInstance, so it must be set
     * before that call; a value set later is never used.
     */
    private static PermissionChainCallback configurator = null;

    public static void setConfigurator(PermissionChainCallback config) {
        if (config == null)
            throw new IllegalArgumentException("PermissionConfigurator can not be null when set");
        configurator = config;
    }

    /**
     * Stays null until initHandler or setHandler runs; every dialog path calls initHandler first,
     * so a handler set earlier is kept.
     */
    private PermissionRationaleHandler handler = null;

    private void initHandler() {
        if (handler == null) {
            handler = new DefaultRationaleHandler();
        }
    }

    /**
     * The instance is built when this holder class first initializes, which the JVM does once, on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Starts from flags 0, so only bits added by the flag processors affect the check.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return getInstance().checkAllGranted(context, 0, permissions);
    }

    private final PrioritizedPermissionInterceptor defaultChecker = new DefaultPermissionChecker();

    private final List<PrioritizedPermissionInterceptor> checkers;
    private final List<SpecialPermissionHandler> specialHandlers;
    private final List<PermissionResultChecker> flagProcessors;

    private PermissionManager() {
        final List<PrioritizedPermissionInterceptor> requests = new ArrayList<>();
        final List<SpecialPermissionHandler> specialHandlers = new ArrayList<>();
        final List<PermissionResultChecker> flagProcessors = new ArrayList<>();
        final DefaultPermissionConfigurator factory = new DefaultPermissionConfigurator();

        // The lists are shared, so the static configurator sees the default entries and can add
        // its own after them.
        factory.onPrioritizedPermissions(requests);
        factory.onSpecialPermissions(specialHandlers);
        factory.onPermissionRequests(flagProcessors);

        if (configurator != null) {
            configurator.onPrioritizedPermissions(requests);
            configurator.onSpecialPermissions(specialHandlers);
            configurator.onPermissionRequests(flagProcessors);

        }

        // Cleared once applied.
        configurator = null;

        // higher priority first
        Collections.sort(requests, (o1, o2) -> comparePriority(o1, o2));

        this.checkers = Collections.unmodifiableList(requests);
        this.specialHandlers = Collections.unmodifiableList(specialHandlers);
        this.flagProcessors = Collections.unmodifiableList(flagProcessors);
    }


    /**
     * Orders by descending priority: priorities 5 and 1 give -1, so 5 sorts first.
     * Collections.sort is stable, so equal priorities keep list order, default entries before
     * configured ones.
     */
    private static int comparePriority(PrioritizedPermissionInterceptor o1, PrioritizedPermissionInterceptor o2) {
        final int p1 = o1.priority(), p2 = o2.priority();
        if (p1 < p2) {
            return 1;
        }
        if (p1 > p2) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns true when the permission counts as granted. Only the first interceptor that accepts
     * it decides, even if a later one would also accept it.
     */
    private boolean checkPermission(final Context context, int flags, final String permission) {
        for (final PrioritizedPermissionInterceptor interceptor : checkers) {
            if (interceptor.canHandleRequest(context, permission, flags)) {
                return interceptor.shouldInterceptRequest(context, permission, flags);
            }
        }
        return defaultChecker.shouldInterceptRequest(context, permission, flags);
    }

    /**
     * Null or empty input returns false. Example: an interceptor reports a denial, but flag 4 is
     * set and the system grants every permission, so the result is true.
     */
    private boolean checkAllGranted(Context context, int flags, final String... permissions) {
        if (permissions == null || permissions.length <= 0) return false;
        flags = applyFlagProcessors(context, permissions, flags);
        if (!hasDeniedPermission(context, flags, permissions)) {
            return true;
        }
        // with flag 4 the plain system check decides
        if ((flags & 4) == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!PermissionChecks.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called through PermissionRequest.request; throws off the main thread.
     */
    final void requestPermissions(final PermissionRequest request) {
        if (RequestConditions.isNotMainThread()) {
            throw new UnsupportedOperationException("Must request permission on Main Thread");
        }

        final Context context = request.getContext();
        // A dead context ends the request without notifying the callback.
        if (!RequestConditions.isContextAlive(context))
            return;

        PendingRequest requestInfo = request.getRequestInfo();
        String[] permissions = requestInfo.getPermissions();

        // Uses the flags computed in Builder.build, so the flag processors are not run again here.
        if (!hasDeniedPermission(context, requestInfo.getFlags(), permissions)) {
            request.handleAllGranted();
            return;
        }

        // flag 1 marks a permission taken by a special handler
        boolean special = (requestInfo.getFlags() & 1) != 0;

        // Below API 23 only special permissions take the fragment or activity path.
        // FragmentActivity is tested before Activity because it is a subclass and should use the
        // support fragment manager.
        if (Build.VERSION.SDK_INT < 23 && !special) {
            new LegacyPermissionRequester().request(context, request);
        } else if (context instanceof FragmentActivity) {
            new SupportRequestFragment().request(((FragmentActivity) context).getSupportFragmentManager(), request);
        } else if (context instanceof Activity) {
            new RequestFragment().request(((Activity) context).getFragmentManager(), request);
        } else {
            RequestActivity.starter.start(context, request);
        }
    }

    /**
     * Bits are only ever added: each processor sees the flags gathered so far and ORs its result
     * in.
     */
    final int applyFlagProcessors(final Context context, @NonNull final String[] permissions, int flags) {
        for (PermissionResultChecker processor : flagProcessors) {
            flags |= processor.checkPermissions(context, permissions, flags);
        }
        return flags;
    }

    /**
     * Only a single-permission array can match; the first handler in list order that accepts it
     * wins.
     */
    final SpecialPermissionHandler findSpecialHandler(final Context context, @NonNull final String[] permissions) {
        if (permissions.length != 1) return null;
        for (final SpecialPermissionHandler handler : specialHandlers) {
            if (handler.canHandle(context, permissions[0])) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Same test as findSpecialHandler, reduced to whether any handler matches.
     */
    final boolean isSpecialPermission(final Context context, @NonNull final String[] permissions) {
        if (permissions.length != 1) return false;
        for (final SpecialPermissionHandler handler : specialHandlers) {
            if (handler.canHandle(context, permissions[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the default handler, unless one was set, before a request exists that may need a
     * dialog.
     */
    public PermissionRequest.Builder newRequestBuilder(@NonNull Context context) {
        initHandler();
        return PermissionRequest.builder(context);
    }

    public void setHandler(@NonNull PermissionRationaleHandler handler) {
        this.handler = handler;
    }

    /**
     * Null or empty input counts as nothing denied. Stops at the first permission whose check
     * returns false.
     */
    public boolean hasDeniedPermission(Context context, int flags, final String... permissions) {
        if (permissions != null && permissions.length > 0) {
            for (final String permission : permissions) {
                if (!checkPermission(context, flags, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    final void showRationale(Activity context, PermissionGrantCallback listener, PendingRequest requestInfo) {
        // Counted before the handler runs, so the handler sees this attempt included.
        requestInfo.incrementAttempts();
        initHandler();
        handler.showRationale(context, listener, requestInfo);
    }

    final void showPermissionDialog(@NonNull Activity activity, SettingsRationaleCallback listener, @NonNull PendingRequest requestInfo) {
        initHandler();
        handler.showSettingsRationale(activity, listener, requestInfo);
    }
}
