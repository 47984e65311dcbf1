// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView: a plain view slot for a
// native ad's media or icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
