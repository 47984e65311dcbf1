/*
 * Checks whether the app may draw overlays through AppOpsManager. canHandleRequest takes the
 * request when PermissionUtils requires an app-ops check, or before Android M on a listed OEM
 * brand or when overlays are restricted. shouldInterceptRequest runs checkOverlayFallback, which
 * first tries the public checkOp by op name. If that throws, it falls back to a reflective checkOp
 * by op code, and any failure that reaches shouldInterceptRequest becomes false. Below KitKat the
 * check always passes.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.permission.PermissionCheckInterceptor;
import compat.PermissionUtils;

import java.lang.reflect.Method;

public class AppOpsOverlayChecker implements PermissionCheckInterceptor {

    /**
     * Shared by all instances and threads; volatile so that the double-checked lookup in
     * initCheckOpMethod publishes the Method to other threads.
     */
    private static volatile Method checkOpMethod;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean checkAppOps(Context context) throws Throwable {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            // A missing service returns false directly rather than throwing, so the reflective
            // fallback is not tried in this case.
            return false;
        }
        int result = appOpsManager.checkOp("android:system_alert_window", Binder.getCallingUid(), context.getPackageName());
        // Only mode 0 counts as granted; any other mode throws, so checkOverlayFallback retries
        // with the reflective call.
        if (result == 0) {
            return true;
        }
        // no permission
        throw new UnsupportedOperationException();
    }

    /**
     * Looks up AppOpsManager's checkOp method once and caches it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void initCheckOpMethod() {
        if (checkOpMethod == null) {
            synchronized (AppOpsOverlayChecker.class) {
                // Checked again under the lock because another thread may have set the field while
                // this one waited.
                if (null == checkOpMethod) {
                    try {
                        checkOpMethod = AppOpsManager.class.getDeclaredMethod(
                                "checkOp", int.class, int.class, String.class
                        );
                    } catch (NoSuchMethodException e) {
                        // The field stays null, so each later call repeats the lookup, and
                        // checkAppOpsReflective returns false.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Calls checkOp through reflection with op code 24.
     *
     * @return true if the op is allowed, false if the method could not be found.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOpsReflective(Context context) throws Throwable {
        initCheckOpMethod();
        if (checkOpMethod == null) {
            // check failed!
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // invoke returns a boxed Integer that the cast unboxes; exceptions from invoke propagate
        // and end up as false in shouldInterceptRequest.
        int mode = (int) checkOpMethod.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private boolean checkOverlayFallback(Context context) throws Throwable {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return checkAppOps(context);
            } catch (Throwable ignored) {
                return checkAppOpsReflective(context);
            }
        } else return true;
    }

    @Override
    public boolean canHandleRequest(Context context, String permission, int requestType) {
        if (PermissionUtils.requiresAppOpsCheck()) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String brand : OverlayPermissionManager.oemBrands) {
                // A case-sensitive substring test: any listed brand appearing anywhere in the
                // manufacturer string selects this checker.
                if (PermissionUtils.manufacturer.contains(brand)) {
                    return true;
                }
            }
            return PermissionUtils.isOverlayRestricted();
        }
        return false;
    }

    @Override
    public boolean shouldInterceptRequest(Context context, String permission, int requestType) {
        try {
            return checkOverlayFallback(context);
        } catch (Throwable ignored) {
            return false;
        }
    }

}
