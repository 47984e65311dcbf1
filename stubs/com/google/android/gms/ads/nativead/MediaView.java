// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.MediaView: a plain view slot
// for a native ad's main media.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
