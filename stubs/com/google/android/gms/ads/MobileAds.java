// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: initialize reports its
// completion on the main looper after a short delay.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIn.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus());
            }
        }, StandIn.LOAD_DELAY_MS);
    }
}
