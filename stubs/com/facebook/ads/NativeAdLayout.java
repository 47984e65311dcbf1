// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdLayout: the plain root view
// that wraps a native ad's own layout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
