/*
 * Static helpers over the private file_master_preferences SharedPreferences file, storing a
 * first-open time and two flags that the setters here only ever turn on.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when no time was stored, so 0 means unset; the primitive is boxed into a Long.
     */
    public static Long getFirstOpenTime(Context context) {
        return getPreferences(context).getLong("first_open_time",0);
    }

    public static boolean isPermissionGranted(Context context){
        return getPreferences(context).getBoolean("key_permission_get",false);
    }

    public static boolean isEventSent(Context context){
        return getPreferences(context).getBoolean("key_send_event",false);
    }

    /**
     * apply updates the in-memory value at once, so isEventSent returns true right away, while the
     * disk write happens in the background.
     */
    public static void markEventSent(Context context){
        getPreferences(context).edit().putBoolean("key_send_event",true).apply();
    }

    public static void setFirstOpenTime(Context context,long time){
        getPreferences(context).edit().putLong("first_open_time",time).apply();
    }

    public static void markPermissionGranted(Context context){
        getPreferences(context).edit().putBoolean("key_permission_get",true).apply();
    }

}
