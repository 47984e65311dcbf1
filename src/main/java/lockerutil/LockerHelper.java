package lockerutil;

import android.content.Context;

/**
 * The locker's name as the system settings list it: the app's own label, which the user looks
 * for to switch the locker on.
 */
public class LockerHelper {

    public static String getLockerLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
