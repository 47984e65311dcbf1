/*
 * Builds a video card ad around a VideoCardAd and decorates its splash view. loadAd replaces any
 * previous VideoCardAd, turns off its built-in controls and starts loading the offer. On success
 * the load listener reads the VAST model and calls layoutCard, which moves the mute button, adds
 * either a full info card or a small default card at the bottom, and shifts the sponsored tag and
 * countdown to clear it; the splash view then goes to the base listener. The impression starts a
 * repeating shake of the call-to-action, which stopShake ends on destroy. The text, icon and
 * button views are shared fields, set by whichever card was inflated last.
 */
package com.sdk.imp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.api.R;
import com.sdk.api.VideoCardAd;

import model.AdOffer;
import util.DisplayUtil;
import app.util.Logger2;

public class VideoAdController extends BaseAdController {

    private VideoCardAd videoAd;
    /**
     * Set in onLoadSuccess just before layoutCard, which needs it to choose and fill a card.
     */
    private VastModel vastModel;

    private View cardView;

    private TextView ctaView;
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private RatingBar ratingBar;

    private ValueAnimator ctaAnimator;

    public VideoAdController(Context context, String pid, BaseAdListener baseAdListener) {
        super(context, pid, baseAdListener);
    }

    private void layoutCard() {
        if (videoAd != null) {
            // Moves the mute button from the right to the top-left corner, 11 dp in from both
            // edges and 26 dp square; passing 0 for ALIGN_PARENT_RIGHT removes that rule.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoAd.getMuteView().getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = DisplayUtil.dpToPx(11f, context);
            params.topMargin = DisplayUtil.dpToPx(11f, context);
            params.width = DisplayUtil.dpToPx(26f, context);
            params.height = DisplayUtil.dpToPx(26f, context);
            videoAd.getMuteView().setLayoutParams(params);
        }
        if (vastModel != null) {
            String cta = vastModel.getCallToAction();
            String title = vastModel.getTitle();
            String iconUrl = vastModel.getIconUrl();
            String desc = vastModel.getDescription();

            // A value counts as present only when it is non-empty and is not the literal text
            // "null" after trimming, so " null " is treated like an empty field.
            boolean flagTitle = !TextUtils.isEmpty(title) && !"null".equals(title.trim());
            boolean flagDesc = !TextUtils.isEmpty(desc) && !"null".equals(desc.trim());
            boolean flagIcon = !TextUtils.isEmpty(iconUrl) && !"null".equals(iconUrl.trim());

            RelativeLayout.LayoutParams layoutParams = null;
            // Example: title "null", description "Fast game" and an icon URL give false, true,
            // true. The full card is used, the description fills the title line, and the
            // description line is left as inflated.
            boolean flag = hasEnoughContent(flagTitle, flagDesc, flagIcon);
            if (flag) {
                cardView = inflateVideoCard();
                boolean descMovedToTitle = false;
                if (flagTitle) {
                    titleView.setText(title);
                } else {
                    titleView.setText(desc);
                    descMovedToTitle = true;
                }
                // The default icon is shown first and is replaced by the downloaded one when an
                // icon URL exists.
                iconView.setImageResource(R.drawable.common_ad_default_icon);
                iconView.setVisibility(View.VISIBLE);
                if (flagIcon) {
                    ImageLoader.load(context, iconView, iconUrl);
                    iconView.setVisibility(View.VISIBLE);
                }
                if (flagDesc) {
                    if (!descMovedToTitle) {
                        descView.setText(desc);
                    }
                }
                // The rating bar is hidden on the full card.
                ratingBar.setVisibility(View.GONE);
                // The full card is 66 dp tall, so the tag and countdown are raised to 78 dp above
                // the bottom, sitting 12 dp over its top edge.
                RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) videoAd.getSponsoredView().getLayoutParams();
                tagParams.bottomMargin = DisplayUtil.dpToPx(78f, context);
                tagParams.leftMargin = DisplayUtil.dpToPx(11f, context);
                videoAd.getSponsoredView().setLayoutParams(tagParams);

                RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) videoAd.getCountDownView().getLayoutParams();
                countParams.bottomMargin = DisplayUtil.dpToPx(78f, context);
                videoAd.getCountDownView().setLayoutParams(countParams);

                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(66f, context));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            } else {
                cardView = inflateDefaultCard();
                // The default card wraps its content in the bottom-right corner, so the tag and
                // countdown sit only 19 dp above the bottom edge.
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) videoAd.getSponsoredView().getLayoutParams();
                tagParams.bottomMargin = DisplayUtil.dpToPx(19f, context);
                tagParams.leftMargin = DisplayUtil.dpToPx(11f, context);
                videoAd.getSponsoredView().setLayoutParams(tagParams);

                RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) videoAd.getCountDownView().getLayoutParams();
                countParams.bottomMargin = DisplayUtil.dpToPx(19f, context);
                videoAd.getCountDownView().setLayoutParams(countParams);
            }

            // Both cards have a call-to-action view, so ctaView is always set from the card
            // inflated above; a null or empty text falls back to the learn-more string.
            if (cta == null || cta.isEmpty()) {
                ctaView.setText(R.string.brand_learn_more_text);
            } else {
                ctaView.setText(cta);
            }
            // The cast expects the splash view to be a RelativeLayout, matching the
            // RelativeLayout.LayoutParams built for the card.
            RelativeLayout rl = (RelativeLayout) videoAd.getSplashView();
            rl.addView(cardView, layoutParams);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoAd != null) {
                        // A tap on the card performs a click on the video viewer inside the splash
                        // view, so the card and the video share one click path.
                        videoAd.getSplashView().findViewById(R.id.brand_vc_mp4_viewer).performClick();
                    }
                }
            });
        }
    }

    private View inflateVideoCard() {
        // Binds the title, icon, description, call-to-action and rating views of the full layout
        // into the shared fields.
        View root = View.inflate(context, R.layout.common_video_ad_layout, null);
        titleView = (TextView) root.findViewById(R.id.video_title);
        iconView = (ImageView) root.findViewById(R.id.video_icon_image);
        descView = (TextView) root.findViewById(R.id.video_desc);
        ctaView = (TextView) root.findViewById(R.id.video_cta);
        ratingBar = (RatingBar) root.findViewById(R.id.item_rating);
        return root;
    }

    private View inflateDefaultCard() {
        // The default layout binds only the call-to-action, so the other view fields keep their
        // earlier values.
        View root = View.inflate(context, R.layout.common_video_default, null);
        ctaView = (TextView) root.findViewById(R.id.video_cta);
        return root;
    }

    @TargetApi(11)
    private void startShake() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // Rotation goes 0, -6, 0, 6, 0 degrees in 85 ms; with 6 repeats, one burst lasts 7 × 85 =
        // 595 ms.
        ctaAnimator = ValueAnimator.ofInt(0, -6, 0, 6, 0);
        ctaAnimator.setDuration(85L); // millis
        ctaAnimator.setRepeatMode(ValueAnimator.RESTART);
        ctaAnimator.setRepeatCount(6);
        ctaAnimator.setInterpolator(new DecelerateInterpolator());
        ctaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (ctaView != null) {
                    // The animated int is used directly as the rotation in degrees.
                    ctaView.setRotation(value);
                    ctaView.invalidate();
                }
            }
        });
        ctaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // restarts the shake until the animator is released
                if (ctaAnimator != null) {
                    ctaAnimator.start();
                    ctaAnimator.setStartDelay(2000L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ctaAnimator.start();
    }

    /**
     * Below API 11 startShake never created an animator, so there is nothing to stop.
     */
    private void stopShake() {
        if (Build.VERSION.SDK_INT < 11) return;

        if (ctaAnimator != null) {
            // released first so the end listener does not restart it
            ValueAnimator animator = ctaAnimator;
            ctaAnimator = null;
            animator.end();
            animator.cancel();
        }
    }

    @Override
    public void loadAd(AdOffer offer) {
        // A second loadAd destroys the previous ad before creating a new one, so each controller
        // keeps one VideoCardAd.
        if (videoAd != null) {
            videoAd.destroy();
        }

        videoAd = new VideoCardAd(context, pid, null);
        // The player's own replay, learn-more, skip and progress controls are turned off, and the
        // card built in layoutCard supplies the call-to-action.
        videoAd.setShowReplayButton(false);
        videoAd.setShowLearnMoreButton(false);
        videoAd.setShowSkipButton(false);
        videoAd.setShowProgressBar(false);
        videoAd.setClickMp4ToLandingPage(true);
        // The Wi-Fi-only choice is taken from the offer itself.
        videoAd.setVideoOnlyWifi(offer.isVideoOnlyWifi());

        videoAd.setSplashAdListener(new VideoCardListener());
        videoAd.loadCommonAd(offer, new VideoCardLoadListener());
    }

    @Override
    public boolean isReady() {
        // False until loadAd has run, and false whenever the ad reports it cannot be shown.
        return videoAd != null && videoAd.canShow();
    }

    @Override
    public void destroy() {
        if (videoAd != null) {
            videoAd.destroy();
        }
        // Stops the shake so its end listener no longer restarts it once the ad is destroyed.
        stopShake();
        Logger2.debug("CommonAdView", "CommonVideoAdController onDestroy");
    }

    @Override
    public void pause() {
        if (videoAd != null) {
            videoAd.onPause();
        }
    }

    @Override
    public void resume() {
        if (videoAd != null) {
            videoAd.onResume();
        }
    }

    @Override
    public void setMute(boolean enable) {
        if (videoAd != null) {
            // true mutes and false unmutes; before loadAd the call does nothing.
            if (enable) {
                videoAd.mute();
            } else {
                videoAd.unmute();
            }
        }
    }

    private class VideoCardLoadListener implements VideoCardAd.VideoCardAdLoadListener {

        @Override
        public void onFailed(int errorCode) {
            Logger2.debug("CommonAdView", "CommonVideoAdController onLoadError errorCode:" + errorCode);
            if (listener != null) {
                listener.onViewPrepareFailed(errorCode);
            }
        }

        @Override
        public void onLoadSuccess(View canvas, int displayMode, int timeout) {
            // A null canvas is reported as failure code -1 instead of building a card.
            if (canvas != null) {
                vastModel = videoAd.getVastModel();
                layoutCard();

                Logger2.debug("CommonAdView", "CommonVideoAdController onLoadSuccess");
                Logger2.debug("CommonAdView", "CommonVideoAdController Cache will timeout in minute:" + timeout);
                if (listener != null) {
                    if (displayMode == 0) {
                        // 16 / 9f is float division, about 1.78; display mode 0 forces that ratio,
                        // and any other mode keeps the ad's own.
                        videoAd.setVideoAspectRatio(16 / 9f);
                        listener.onViewPrepared(videoAd.getSplashView());
                    } else {
                        listener.onViewPrepared(videoAd.getSplashView());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onViewPrepareFailed(-1);
                }
            }
        }
    }

    private class VideoCardListener implements VideoCardAd.BrandVideoCardAdListener {

        @Override
        public void onFinished() {
            Logger2.debug("CommonAdView", "CommonVideoAdController onVideoComplete");
        }

        @Override
        public void onReplay() {

        }

        @Override
        public void onSkip() {
            Logger2.debug("CommonAdView", "CommonVideoAdController onSkipClick");
        }

        @Override
        public void onLearnMore(String landingPage) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onImpression() {
            // The call-to-action starts shaking at the impression, and the impression is then
            // relayed to the base listener.
            startShake();
            if (listener != null) {
                listener.onImpresssion();
            }
        }

        @Override
        public void onKeyPercentProgress(float percentVideoProgress) {
            Logger2.debug("CommonAdView", "CommonVideoAdController onKeyPercentProgress");
        }
    }

    // the full card needs at least two of title, description and icon
    private boolean hasEnoughContent(boolean titleisShow, boolean decriptionisShow, boolean flagIcon) {
        // Example: a title and an icon with no description return true, while an icon alone
        // returns false and leads to the default card.
        if ((titleisShow && decriptionisShow)
                || (titleisShow && flagIcon)
                || (decriptionisShow && flagIcon)) {
            return true;
        }
        return false;
    }
}
