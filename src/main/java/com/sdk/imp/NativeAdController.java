/*
 * Turns an ad offer into a ready native ad view. loadAd creates a NativeAd for the offer, attaches
 * a load listener and an impression listener, and starts loading. On success the load listener
 * inflates a layout, fills in the icon, cover image, title, body and call-to-action, registers the
 * root for interaction and hands the view to the base listener. Icon and cover are fetched
 * asynchronously through the download cache, so the view is delivered before its images arrive.
 * Pause, resume and destroy go to the current NativeAd and do nothing before loadAd.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.api.InternalAdError;
import com.sdk.api.NativeAd;
import com.sdk.api.R;

import app.download.DownloadCache;
import model.AdOffer;
import app.util.Logger2;

import java.io.FileInputStream;

public class NativeAdController extends BaseAdController {

    private NativeAd nativeAd;

    public NativeAdController(Context context, String pid, BaseAdListener baseAdListener) {
        super(context, pid, baseAdListener);
    }

    @Override
    public void loadAd(AdOffer offer) {
        // commonAd is the base-class field, and nativeAd points to the same object typed as
        // NativeAd, so both refer to the ad from the latest load.
        commonAd = new NativeAd(pid);
        nativeAd = (NativeAd) commonAd;
        nativeAd.setCommonRawAd(offer);
        nativeAd.setListener(new NativeAdListener2());
        // Clicks and impressions reported by the ad are relayed to the base listener's onAdClick
        // and onImpresssion.
        nativeAd.setImpressionListener(new NativeAd.NativeImpressionListener() {
            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onImpresssion();
                }
            }
        });
        nativeAd.loadCommonAd();
    }

    @Override
    public boolean isReady() {
        // False until loadAd has run, and false while the ad reports itself unavailable.
        return nativeAd != null && nativeAd.isAvailAble();
    }

    @Override
    public void destroy() {
        Logger2.debug("CommonAdView", "CommonNativeAdController onDestroy");
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void pause() {
        Logger2.debug("CommonAdView", "CommonNativeAdController onPause");
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    @Override
    public void resume() {
        Logger2.debug("CommonAdView", "CommonNativeAdController onResume");
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    private class NativeAdListener2 implements NativeAd.NativeListener {

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            // The nativeAd used in this method is the callback parameter, which shadows the field.
            if (nativeAd == null) {
                return;
            }
            View nativeAdView = View.inflate(context, R.layout.common_native_ad_layout, null);
            String iconUrl = nativeAd.getIconUrl();
            ImageView imageView = (ImageView) nativeAdView.findViewById(R.id.native_icon_image);
            loadImage(context, imageView, iconUrl);

            String coverImageUrl = nativeAd.getCoverImageUrl();
            Logger2.debug("CommonAdView", "CommonVideoAdController cover image:" + coverImageUrl);
            // Without a cover URL the main image view is left as the layout defines it.
            if (!TextUtils.isEmpty(coverImageUrl)) {
                GifImageView view = (GifImageView) nativeAdView.findViewById(R.id.native_main_image);
                loadGif(context, view, coverImageUrl);
            }

            TextView title = (AutoResizeTextView) nativeAdView.findViewById(R.id.native_title);
            TextView desc = (AutoResizeTextView) nativeAdView.findViewById(R.id.native_des);
            Button cta = (Button) nativeAdView.findViewById(R.id.native_cta);

            String nativeTitle = nativeAd.getTitle();
            if (TextUtils.isEmpty(nativeTitle)) {
                // INVISIBLE rather than GONE keeps the empty title's space in the layout.
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setText(nativeTitle);
            }
            String nativeBody = nativeAd.getAdBody();
            if (TextUtils.isEmpty(nativeBody)) {
                desc.setVisibility(View.INVISIBLE);
            } else {
                desc.setText(nativeBody);
            }

            String nativeButtonTxt = nativeAd.getButtonTxt();
            // An empty button text leaves the label the layout gives the button.
            if (!TextUtils.isEmpty(nativeButtonTxt)) {
                cta.setText(nativeButtonTxt);
            }
            // Clicks are tracked on the rl_parent container, not on the whole inflated view.
            nativeAd.registerViewForInteraction(nativeAdView.findViewById(R.id.rl_parent));

            if (listener != null) {
                listener.onViewPrepared(nativeAdView);
            }
        }

        @Override
        public void onFailed(int errorCode) {
            Logger2.debug("CommonAdView", "CommonNativeAdController onFailed:" + errorCode);
            if (listener != null) {
                listener.onViewPrepareFailed(errorCode);
            }
        }
    }

    /**
     * Downloads url through the cache and shows it in imageView. It plays the file as an animation
     * when the extension is gif, in any letter case, and otherwise decodes it as a still bitmap.
     * An empty url or a null view returns at once.
     */
    public void loadGif(final Context context, final GifImageView imageView, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }
        DownloadCache.load(context, url, false, new DownloadCache.DownloadListener2() {
            @Override
            public void onSuccess(final String url, final String path, boolean isCache) {
                final String format = UrlUtils.getFileExtension(url);
                try {
                    // The type is judged from the URL's extension as returned by UrlUtils, not
                    // from the downloaded file's content.
                    if ("gif".equalsIgnoreCase(format)) {
                        FileInputStream stream = new FileInputStream(path);

                        imageView.setGifImage(stream);
                    } else {
                        final Bitmap bitmap = BitmapFactory.decodeFile(path);
                        imageView.setImageBitmap(bitmap);
                    }
                    // The view becomes visible only after the image was set without throwing.
                    imageView.setVisibility(View.VISIBLE);
                } catch (Throwable e) {
                    // the image is optional, a failure leaves it hidden
                }


            }

            @Override
            public void onError(final String url, InternalAdError error) {

            }
        });
    }

    /**
     * Follows the same download path as loadGif but always decodes a still bitmap. decodeFile
     * returns null for a file it cannot decode, which then shows an empty image.
     */
    public void loadImage(final Context context, final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }
        DownloadCache.load(context, url, false, new DownloadCache.DownloadListener2() {
            @Override
            public void onSuccess(final String url, final String path, boolean isCache) {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(final String url, InternalAdError error) {

            }
        });
    }

}
