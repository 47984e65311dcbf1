// Stand-in for Facebook Audience Network's com.facebook.ads.AdOptionsView: the plain view of a
// native ad's AdChoices slot.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
