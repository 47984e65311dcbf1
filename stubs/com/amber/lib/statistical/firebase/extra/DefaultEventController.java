// Stand-in for the maker's statistics library (com.amber.lib.statistical.firebase.extra): decides
// which events FirebaseEvent reports. By default every event is reported.
package com.amber.lib.statistical.firebase.extra;

import android.content.Context;

public class DefaultEventController {

    public boolean isEventEnabled(Context context, String eventName) {
        return true;
    }
}
