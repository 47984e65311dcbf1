// Stand-in for Pangle's express banner loader (not a public class of the SDK): loadBannerExpressAd
// fills the slot's ad count after a short delay on the main looper, or fails with error 20001 when
// TTAdSdk's "no fill" switch is on. Each ad renders to a plain view of the accepted size (dp); it is
// shown once that view is attached to a window, and a click on it is the ad's click. Its "price"
// (an eCPM in USD) follows the code id, doubled for a 300x250 slot. An interaction (interstitial)
// ad loads the same way and shows its view in a full-screen dialog; closing it is the dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ExpressAdLoader implements TTAdNative {

    private static final int INTERACTION_LANDING_PAGE = 3;

    private final Context context;

    ExpressAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.isNoFill()) {
                listener.onError(TTAdSdk.NO_AD, "no ad");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new ExpressAd(context, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        }, TTAdSdk.LOAD_DELAY_MS);
    }

    @Override
    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadBannerExpressAd(adSlot, listener);
    }

    private static final class ExpressAd implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot adSlot;
        private final Map<String, Object> mediaExtraInfo = new HashMap<>();
        private ExpressAdInteractionListener listener;
        private View view;
        private boolean shown;
        private boolean destroyed;

        ExpressAd(Context context, AdSlot adSlot) {
            this.context = context;
            this.adSlot = adSlot;
            double price = (50 + Math.floorMod(String.valueOf(adSlot.getCodeId()).hashCode(), 300)) / 100.0;
            if (adSlot.getExpressViewAcceptedWidth() >= 300 && adSlot.getExpressViewAcceptedHeight() >= 250) {
                price *= 2;
            }
            mediaExtraInfo.put("price", price);
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            TTAdSdk.post(() -> {
                if (destroyed) {
                    return;
                }
                float density = context.getResources().getDisplayMetrics().density;
                float width = adSlot.getExpressViewAcceptedWidth();
                float height = adSlot.getExpressViewAcceptedHeight();
                view = new FrameLayout(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density),
                        Math.round(height * density)));
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, INTERACTION_LANDING_PAGE);
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!shown && !destroyed && listener != null) {
                            shown = true;
                            listener.onAdShow(v, INTERACTION_LANDING_PAGE);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                if (listener != null) {
                    listener.onRenderSuccess(view, width, height);
                }
            }, 0);
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            if (view == null || destroyed) {
                return;
            }
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void destroy() {
            destroyed = true;
            view = null;
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return mediaExtraInfo;
        }

        @Override
        public void win(Double price) {
            mediaExtraInfo.put("bid_result", "win:" + price);
        }

        @Override
        public void loss(Double price, String reason, String bidder) {
            mediaExtraInfo.put("bid_result", "loss:" + price + ":" + reason + ":" + bidder);
        }
    }
}
