// Stand-in for the maker's statistics library (com.amber.lib.statistical): one place an event is
// reported to (Firebase, Facebook), registered with StatisticalManager.addEventAble.
package com.amber.lib.statistical;

import android.content.Context;

import java.util.Map;

public interface EventAble {

    /** The position bit this sink answers to in StatisticalManager.sendEvent(ctx, position, ...). */
    int getPosition();

    void sendEvent(Context context, String eventName, Map<String, String> params);
}
