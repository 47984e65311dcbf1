// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTNativeExpressAd.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface TTNativeExpressAd {

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void showInteractionExpressAd(Activity activity);

    void render();

    void destroy();

    Map<String, Object> getMediaExtraInfo();

    void win(Double price);

    void loss(Double price, String reason, String bidder);
}
