package lifecycle;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Records which pages are alive: each BaseActivity adds itself in onCreate and removes itself in
 * onDestroy, so services can tell whether a page of a given class is open.
 */
public class ActivityTracker {
    private static final Map<Activity, Class<?>> activities = new HashMap<>();

    public static synchronized void onActivityCreated(Activity activity, Class<?> clazz) {
        activities.put(activity, clazz);
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized boolean isActivityRunning(Class<?> clazz) {
        return activities.containsValue(clazz);
    }
}
