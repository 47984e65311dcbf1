// Stand-in for Google Cast's com.google.android.gms.cast.framework.CastContext (play-services-cast-
// framework, not on Maven Central). There are no cast devices here: no session takes the volume
// keys, so the key event is left to the activity.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.KeyEvent;

public class CastContext {
    private static CastContext sharedInstance;

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    /** True when a connected session consumed the volume key; with no device, never. */
    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
