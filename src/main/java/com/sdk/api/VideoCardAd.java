/*
 * Builds a full-screen video ad card in code and runs its life cycle. `load` asks `AdLoader` for
 * offers, or `loadCommonAd` takes an offer directly. The offer is checked to be a playable video,
 * its file is downloaded through `DownloadCache`, and the splash view goes to the load listener.
 * When the `VideoView` is prepared, playback starts at the current volume and the first start
 * reports the impression. A main-thread `Runnable` then refreshes the progress bar, the countdown
 * and the quarter-point callbacks every 250 ms. Clicks, pause, resume and destroy share the same
 * flags. After `destroy`, a later successful download, a resume and the progress loop all do
 * nothing.
 */
package com.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sdk.imp.VastModel;

import java.util.List;

import app.click.ClickHandler;
import app.download.DownloadCache;
import loader.AdLoader;
import loader.AdResponse;
import loader.ClickTracker;
import model.AdOffer;

/**
 * An in-house video card: the offer's video (downloaded to the SDK's cache first) plays in a
 * splash view with a mute switch, an "Ad" tag, a countdown and the optional learn-more, skip,
 * replay and progress controls. The first start of playback is the impression.
 */
public class VideoCardAd {

    /** The offer is no video, or its video cannot be had. */
    public static final int ERROR_NO_VIDEO = 130;
    /** The video plays on Wi-Fi only and the device is not on it. */
    public static final int ERROR_NOT_WIFI = 131;
    /** How long a downloaded video stays usable, in minutes. */
    private static final int CACHE_MINUTES = 30;

    /**
     * Reports the load outcome. `onFailed` gets `ERROR_NO_VIDEO`, `ERROR_NOT_WIFI` or the ad
     * server's error code. `onLoadSuccess` gets the splash view, a display mode (1 when the offer
     * has both a width and a height, else 0) and `CACHE_MINUTES` as the timeout.
     */
    public interface VideoCardAdLoadListener {
        void onFailed(int errorCode);

        void onLoadSuccess(View view, int displayMode, int timeout);
    }

    /**
     * Playback events for the host. Every call is skipped while no listener is set, and `destroy`
     * clears the listener. `onKeyPercentProgress` receives 0.25, 0.5 or 0.75, and each mark fires
     * at most once per play.
     */
    public interface BrandVideoCardAdListener {
        void onFinished();

        void onReplay();

        void onSkip();

        void onLearnMore(String url);

        void onImpression();

        void onKeyPercentProgress(float percent);
    }

    private final Context context;
    private final String posId;
    private BrandVideoCardAdListener splashListener;
    private final RelativeLayout splashView;
    private final VideoView videoView;
    private final ImageView muteView;
    private final TextView sponsoredView;
    private final TextView countDownView;
    private final TextView learnMoreView;
    private final TextView skipView;
    private final TextView replayView;
    private final ProgressBar progressBar;
    /**
     * Bound to the main looper, so `progressTick` reads the player and updates views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdOffer offer;
    private VastModel vastModel;
    private MediaPlayer player;
    /**
     * Playback begins silent; `applyVolume` turns true into volume 0 and false into volume 1 on
     * both channels.
     */
    private boolean muted = true;
    private boolean showReplay;
    private boolean clickMp4ToLandingPage;
    private boolean videoOnlyWifi;
    /**
     * Set once the video file is downloaded and handed to the `VideoView`; `canShow` and
     * `onResume` both depend on it.
     */
    private boolean ready;
    /**
     * Guards the impression so the tracking report and `onImpression` fire only on the first
     * prepared playback.
     */
    private boolean impressed;
    private boolean destroyed;
    /**
     * Highest quarter mark already reported (0, 25, 50 or 75); replay resets it to 0 so the marks
     * fire again.
     */
    private int lastKeyPercent;
    private int requestMode = 1;
    private int scaleType;
    private boolean horizontalForbidden;
    private double prefabEcpm;

    /**
     * Builds the whole view tree before any offer exists. Every control stays visible until a
     * setter hides it, except replay, which starts hidden.
     */
    public VideoCardAd(Context context, String posId, BrandVideoCardAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.splashListener = listener;
        splashView = new RelativeLayout(context);
        splashView.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        videoView.setId(R.id.brand_vc_mp4_viewer);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vp.addRule(RelativeLayout.CENTER_IN_PARENT);
        splashView.addView(videoView, vp);

        muteView = new ImageView(context);
        muteView.setImageResource(android.R.drawable.ic_lock_silent_mode);
        // A 64x64 pixel image with no position rules, so `RelativeLayout` places it in the
        // top-left corner.
        splashView.addView(muteView, new RelativeLayout.LayoutParams(64, 64));

        sponsoredView = label("Ad");
        RelativeLayout.LayoutParams sp = wrap();
        sp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        splashView.addView(sponsoredView, sp);

        countDownView = label("");
        RelativeLayout.LayoutParams cp = wrap();
        cp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        splashView.addView(countDownView, cp);

        learnMoreView = label(context.getString(R.string.brand_learn_more_text));
        RelativeLayout.LayoutParams lp = wrap();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        splashView.addView(learnMoreView, lp);

        skipView = label("Skip");
        RelativeLayout.LayoutParams kp = wrap();
        kp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        kp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        splashView.addView(skipView, kp);

        replayView = label("Replay");
        replayView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rp = wrap();
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        splashView.addView(replayView, rp);

        // Uses the horizontal style, whose default maximum of 100 matches the percent values
        // `progressTick` sets; it is 8 pixels high along the bottom edge.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 8);
        pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        splashView.addView(progressBar, pp);

        // Runs last because the listeners refer to views created above.
        bindControls();
    }

    /**
     * Shared builder for every text control: white, centred text with fixed pixel padding.
     */
    private TextView label(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 6, 12, 6);
        return tv;
    }

    private static RelativeLayout.LayoutParams wrap() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private void bindControls() {
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        });
        learnMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learnMore();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video counts as a learn-more click only when the host enabled it.
                if (clickMp4ToLandingPage) {
                    learnMore();
                }
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback and drops the `MediaPlayer`, so `applyVolume` no longer reaches
                // it. The progress loop ends by itself because `isPlaying` becomes false.
                videoView.stopPlayback();
                player = null;
                if (splashListener != null) {
                    splashListener.onSkip();
                }
            }
        });
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button, clears the quarter marks and restarts from zero. Any queued
                // tick is removed before posting so only one progress loop runs.
                replayView.setVisibility(View.GONE);
                lastKeyPercent = 0;
                videoView.seekTo(0);
                videoView.start();
                handler.removeCallbacks(progressTick);
                handler.post(progressTick);
                if (splashListener != null) {
                    splashListener.onReplay();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the player so later mute changes reach it. Volume is applied before
                // `start`, so a muted card makes no sound at all.
                player = mp;
                applyVolume();
                videoView.start();
                onPlaybackStarted();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends the progress loop. Replay appears only when `setShowReplayButton(true)` was
                // called.
                handler.removeCallbacks(progressTick);
                if (showReplay) {
                    replayView.setVisibility(View.VISIBLE);
                }
                if (splashListener != null) {
                    splashListener.onFinished();
                }
            }
        });
    }

    /**
     * Does nothing before an offer is set. Otherwise it reports the offer's tracking url, lets
     * `ClickHandler` open the offer and passes the click url to the listener.
     */
    private void learnMore() {
        if (offer == null) {
            return;
        }
        ClickTracker.reportClickUrl(offer.getTrackingUrl());
        ClickHandler.handleClick(context, posId, offer, null, null, null);
        if (splashListener != null) {
            splashListener.onLearnMore(offer.getClickUrl());
        }
    }

    /**
     * Called from `onPrepared`. The impression is reported once, while the progress loop is
     * restarted on every start.
     */
    private void onPlaybackStarted() {
        if (!impressed) {
            impressed = true;
            ClickTracker.reportAdStatus(posId, offer);
            if (splashListener != null) {
                splashListener.onImpression();
            }
        }
        // Removing before posting keeps a second prepare from starting a second loop.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    /**
     * Worked example: duration 20000 ms and position 5300 ms give a bar value of 26 and a
     * countdown of 14700/1000 = 14. Percent 26 passes key 25 while `lastKeyPercent` is 0, so 0.25
     * fires once. A jump from 0 to 80 percent fires 0.25, 0.5 and 0.75 in order within one tick.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            // Duration is not positive before the media is known, so the updates are skipped but
            // the loop may still reschedule.
            if (duration > 0) {
                progressBar.setProgress(position * 100 / duration);
                countDownView.setText(String.valueOf(Math.max(0, (duration - position) / 1000)));
                int percent = position * 100 / duration;
                for (int key = 25; key <= 75; key += 25) {
                    if (percent >= key && lastKeyPercent < key) {
                        lastKeyPercent = key;
                        if (splashListener != null) {
                            splashListener.onKeyPercentProgress(key / 100f);
                        }
                    }
                }
            }
            // Reschedules only while playing and not destroyed, so pause, completion, skip and
            // destroy each end the loop.
            if (!destroyed && videoView.isPlaying()) {
                handler.postDelayed(this, 250);
            }
        }
    };

    /**
     * The icon is updated even when no player exists yet, so the mute switch shows the right state
     * before playback.
     */
    private void applyVolume() {
        if (player != null) {
            float v = muted ? 0f : 1f;
            player.setVolume(v, v);
        }
        muteView.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    public View getMuteView() {
        return muteView;
    }

    public View getSponsoredView() {
        return sponsoredView;
    }

    public View getCountDownView() {
        return countDownView;
    }

    public RelativeLayout getSplashView() {
        return splashView;
    }

    public void setShowReplayButton(boolean show) {
        showReplay = show;
    }

    public void setShowLearnMoreButton(boolean show) {
        learnMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowSkipButton(boolean show) {
        skipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setClickMp4ToLandingPage(boolean click) {
        clickMp4ToLandingPage = click;
    }

    public void setVideoOnlyWifi(boolean onlyWifi) {
        videoOnlyWifi = onlyWifi;
    }

    public void setSplashAdListener(BrandVideoCardAdListener listener) {
        splashListener = listener;
    }

    /** How the host asks for offers; the in-house server answers each mode alike. */
    public void setRequestMode(int mode) {
        requestMode = mode;
    }

    /** Portrait-only hosts forbid landscape videos: those fail to load. */
    public void setHorizontalVideoForbidden(boolean forbidden) {
        horizontalForbidden = forbidden;
    }

    /** 1 fills the card (the video may be cropped), else the whole video shows. */
    public void setVideoScaleType(int type) {
        scaleType = type;
    }

    /** The price the bidding cache expects; it becomes the request's floor. */
    public void setPrefabEcpm(double ecpm) {
        prefabEcpm = ecpm;
    }

    public double getPrice() {
        return offer == null ? 0 : offer.getPrice();
    }

    public VastModel getVastModel() {
        return vastModel;
    }

    /**
     * Sets the video height from the screen width. On a 1080 px wide screen, a ratio of 16/9 gives
     * 1080 / 1.777… = 607 px. A zero or negative ratio is ignored.
     */
    public void setVideoAspectRatio(float ratio) {
        if (ratio <= 0) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vp.height = (int) (width / ratio);
        videoView.setLayoutParams(vp);
    }

    /** Fetches one video offer for the position from the ad server, then loads it. */
    public void load(final VideoCardAdLoadListener loadListener) {
        AdLoader loader = new AdLoader(posId);
        loader.setTemplate(3);
        // Only a positive price is sent, as the `bidf` extra; 0 sends no extras at all.
        if (prefabEcpm > 0) {
            java.util.Map<String, String> extras = new java.util.HashMap<>();
            extras.put("bidf", String.valueOf(prefabEcpm));
            loader.setExtras(extras);
        }
        loader.setListener(new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdResponse response) {
                List<AdOffer> offers = response.getOffers();
                // Only the first offer in the response is used.
                loadCommonAd(offers.get(0), loadListener);
            }

            @Override
            public void onFailed(AdResponse response) {
                loadListener.onFailed(response.getErrorCode());
            }
        });
        loader.load();
    }

    /** Downloads the offer's video and reports the card ready to show. */
    public void loadCommonAd(AdOffer adOffer, final VideoCardAdLoadListener loadListener) {
        // Fails with `ERROR_NO_VIDEO` for a null offer, a show type other than 3, an empty
        // download url, or a video wider than tall when landscape is forbidden. The Wi-Fi rule is
        // checked only after these.
        offer = adOffer;
        if (offer == null || offer.getShowType() != 3 || TextUtils.isEmpty(offer.getDownloadUrl())
                || (horizontalForbidden && offer.getWidth() > offer.getHeight())) {
            loadListener.onFailed(ERROR_NO_VIDEO);
            return;
        }
        if (videoOnlyWifi && !isWifi()) {
            loadListener.onFailed(ERROR_NOT_WIFI);
            return;
        }
        // Built before the download starts, so `getVastModel` has the offer's texts even while the
        // file is loading.
        vastModel = new VastModel(offer);
        DownloadCache.load(context, offer.getDownloadUrl(), false, new DownloadCache.DownloadListener2() {
            @Override
            public void onSuccess(String url, String path, boolean already) {
                // A card destroyed during the download neither becomes ready nor reports success.
                if (destroyed) {
                    return;
                }
                ready = true;
                videoView.setVideoPath(path);
                // Worked example: with scale type 1 the height follows a fixed 16:9. Otherwise it
                // follows the offer's own width over height, so a 720x1280 offer gives 0.5625 and
                // a view taller than the screen is wide.
                int displayMode = offer.getWidth() > 0 && offer.getHeight() > 0 ? 1 : 0;
                if (displayMode == 1) {
                    setVideoAspectRatio(scaleType == 1 ? 16 / 9f : (float) offer.getWidth() / offer.getHeight());
                }
                loadListener.onLoadSuccess(splashView, displayMode, CACHE_MINUTES);
            }

            @Override
            public void onError(String url, InternalAdError error) {
                loadListener.onFailed(ERROR_NO_VIDEO);
            }
        });
    }

    /**
     * True only for a connected active network of Wi-Fi type. A missing `ConnectivityManager` or
     * no active network counts as not Wi-Fi.
     */
    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean canShow() {
        return ready && !destroyed;
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    /**
     * Pauses only a playing video and always stops the progress loop.
     */
    public void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        handler.removeCallbacks(progressTick);
    }

    /**
     * Restarts playback and the progress loop only for a card that is downloaded, not destroyed
     * and not already playing.
     */
    public void onResume() {
        if (ready && !destroyed && !videoView.isPlaying()) {
            videoView.start();
            handler.post(progressTick);
        }
    }

    /**
     * Marks the card destroyed first, so callbacks already queued see the flag. It then stops the
     * loop and playback and drops the listener.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(progressTick);
        videoView.stopPlayback();
        player = null;
        splashListener = null;
    }
}
