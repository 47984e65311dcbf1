package support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

/**
 * Preconditions of a permission request: the thread it runs on and the context it runs in.
 */
public final class RequestConditions {

    private RequestConditions() {
    }

    public static boolean isNotMainThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * A null context is not alive; an activity (also behind a ContextWrapper) is alive until it
     * finishes or is destroyed; any other context is alive.
     */
    public static boolean isContextAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null) break;
            context = base;
        }
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
