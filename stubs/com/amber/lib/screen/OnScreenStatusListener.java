// Stand-in for the maker's screen library (com.amber.lib.screen): told when the screen turns on
// or off.
package com.amber.lib.screen;

import android.content.Context;

public interface OnScreenStatusListener {

    void onScreenOn(Context context);

    void onScreenOff(Context context);
}
