// Stand-in for the maker's statistics library (com.amber.lib.statistical.firebase.extra): a
// controller whose listed events are reported always, the rest as the default controller says.
package com.amber.lib.statistical.firebase.extra;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventControllerAlways extends DefaultEventController {

    private final List<String> alwaysEvents;

    public EventControllerAlways(List<String> alwaysEvents) {
        this.alwaysEvents = alwaysEvents == null ? new ArrayList<String>() : new ArrayList<>(alwaysEvents);
    }

    @Override
    public boolean isEventEnabled(Context context, String eventName) {
        return alwaysEvents.contains(eventName) || super.isEventEnabled(context, eventName);
    }
}
