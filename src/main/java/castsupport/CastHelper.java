package castsupport;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen that is connected to a cast session, while the session lasts.
 */
public class CastHelper {
    private static final CastHelper INSTANCE = new CastHelper();

    private WeakReference<Activity> registered;

    public static CastHelper getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        registered = new WeakReference<>(activity);
    }

    public void unregister() {
        registered = null;
    }
}
