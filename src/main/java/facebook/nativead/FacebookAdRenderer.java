/*
 * Turns a native-ad template into an on-screen Audience Network ad. createAdView inflates the
 * template layout, prepareAdView binds and fills the template's child views, registerAdView hooks
 * the view up for clicks, and trackImpressions reports viewability to the AdShowListener.
 * prepareAdView has to run before registration, because populateAdView stores the media, icon and
 * clickable views on the FacebookNativeAd, and registration reads them from there. The bindings
 * and the NativeAdLayout wrapper are kept between calls and are rebuilt unless the ad reports its
 * view as reusable.
 */
package facebook.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.Collections;
import java.util.List;

import app.ads.base.AdErrorCodes;
import viewability.ViewabilityCallback;
import viewability.ViewabilityTracker;
import ads.listener.AdShowListener;
import nativeview.AdViewUtils;
import nativeview.MediaViewBinder;
import nativeview.NativeAdBindings;
import ads.layout.NativeAdLayout2;

/**
 * 主要负责facebook原生广告展示布局创建 解析
 */
class FacebookAdRenderer {

    /**
     * 存储广告子元素view，便于统一处理
     */
    private NativeAdBindings adViewHolder = null;

    /**
     * 广告根视图
     */
    private NativeAdLayout adLayout = null;

    /**
     * 原生广告模板
     */
    private NativeAdLayout2 template;

    /**
     * 原生广告显示监听
     */
    private AdShowListener listener;

    FacebookAdRenderer(@NonNull NativeAdLayout2 template, @NonNull AdShowListener listener) {
        this.template = template;
        this.listener = listener;
    }

    /**
     * 在faceBook原生广告中添加自定义布局
     */
    private void wrapInAdLayout(NativeAdLayout adLayout, View parentView) {
        // Wrapping only happens for a FrameLayout whose id equals AdErrorCodes.defaultErrorCode.
        // Any other view is left untouched and an error is logged.
        boolean success = false;

        if (parentView instanceof FrameLayout
                && parentView.getId() == AdErrorCodes.defaultErrorCode) {

            // 包装布局的固定id
            adLayout.setId(1012);

            FrameLayout parent = (FrameLayout) parentView;

            // Only the first child moves into the wrapper, and the wrapper is appended to the
            // container afterwards, so other children stay in place. The fixed id 1012 is what
            // unwrapAdLayout searches for.
            View current = parent.getChildAt(0);
            adLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            parent.removeView(current);
            adLayout.addView(current);
            parent.addView(adLayout);
            success = true;
        }

        if (!success) {
            DebugLogger.error(
                    "FacebookAdRender：Couldn't add facebook native ad view. Wrapping view not found.");
        }
    }

    /**
     * 在faceBook原生广告中去除自定义布局
     */
    private void unwrapAdLayout(@NonNull View mAdContainer) {
        // Undoes wrapInAdLayout. The wrapper is removed and its first child goes back at the
        // wrapper's old index, so a container holding [wrapper] holds [content] again, and a
        // repeated prepare does not nest wrappers. An empty wrapper is simply dropped.
        if (mAdContainer instanceof FrameLayout && mAdContainer.getId()
                == AdErrorCodes.defaultErrorCode) {

            View adLayout = mAdContainer.findViewById(1012);

            if (adLayout != null) {
                ViewGroup mAdContainerLayout = (ViewGroup) mAdContainer;
                int index = mAdContainerLayout.indexOfChild(adLayout);
                mAdContainerLayout.removeView(adLayout);

                ViewGroup parent = (ViewGroup) adLayout;
                View current = parent.getChildAt(0);
                if (current != null) {
                    parent.removeView(current);

                    mAdContainerLayout.addView(current, index);
                }
            }
        }
    }

    /**
     * 填充各view值
     */
    private void populateAdView(FacebookNativeAd facebookNativeAd, @NonNull View adView) {

        NativeAdBase nativeAd = facebookNativeAd.getNativeAd();
        if (nativeAd != null) {
            // Detaches the ad from any previously registered view first, so these views can be
            // rebound and registered again.
            nativeAd.unregisterView();

            //更新值
            AdViewUtils.bindText(adViewHolder.headlineView, nativeAd.getAdvertiserName());
            AdViewUtils.bindText(adViewHolder.bodyView, nativeAd.getAdBodyText());
            AdViewUtils.bindText(adViewHolder.callToActionView, nativeAd.getAdCallToAction());

            // A new MediaView replaces the one currently in the layout on every call. The holder
            // is updated so that the next call replaces this one in turn.
            final MediaView mediaView = new MediaView(adView.getContext());
            MediaViewBinder.replaceView(adViewHolder.mediaView, mediaView);
            adViewHolder.mediaView = mediaView;
            // The call-to-action view becomes the single clickable view, used when registration
            // gets no custom list.
            facebookNativeAd.setClickableView(adViewHolder.callToActionView);

            DebugLogger.info("FacebookAdRender：updateNativeAdView");
            mediaView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                            final int width = mediaView.getWidth();
                            DebugLogger.info("FacebookAdRender：change media view size width:"+width);
                            // Keeps a fixed width-to-height ratio: a width of 382 px gives a
                            // height of 200.
                            params.height = (int) (width / 1.91f);
                            mediaView.setLayoutParams(params);

                            // Before layout the width is 0, so the height stays 0 and the listener
                            // keeps running. It removes itself once the height exceeds 1, which
                            // needs a width of at least 4, since 4 / 1.91 truncates to 2.
                            if (params.height > 1) {
                                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });

            facebookNativeAd.setMediaView(mediaView);

            // The icon MediaView is always created and given to the ad as its secondary media
            // view. It only enters the layout when the template has an icon view, and an ImageView
            // icon has its image cleared before being swapped out.
            final MediaView iconMediaView = new MediaView(adView.getContext());
            if (adViewHolder.iconView != null) {
                if (adViewHolder.iconView instanceof ImageView) {
                    final ImageView iconView = (ImageView) adViewHolder.iconView;
                    iconView.setImageResource(0);
                }
                MediaViewBinder.replaceView(adViewHolder.iconView, iconMediaView);
                adViewHolder.iconView = iconMediaView;
            }
            facebookNativeAd.setSecondaryMediaView(iconMediaView);

            // The options view is tied to adLayout, which prepareAdView creates before this method
            // first runs.
            AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), nativeAd, adLayout);
            MediaViewBinder.replaceView(adViewHolder.adOptionsView, adOptionsView);
        }
    }

    /**
     * 内部自动创建视图,并绑定相应的属性值，具体由接入的模板类实现
     *
     * @param context           广告容器视图所在的上下文
     * @param adParentContainer 广告容器视图
     */
    @Nullable
    public View createAdView(@NonNull Context context, @Nullable ViewGroup adParentContainer) {
        // Returns null without a template. Otherwise the container is emptied without requesting a
        // layout pass. The layout is inflated against the container for its layout params but not
        // attached, so the caller must add the returned view.
        if (template == null) {
            return null;
        }

        DebugLogger.info("FacebookAdRender：" + "createAdView");
        if (adParentContainer != null) {
            adParentContainer.removeAllViewsInLayout();
        }

        //根据不同模板 绑定
        int layoutId = template.layoutId;
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(layoutId, adParentContainer, false);
        //简单绑定
        template.bindViews(convertView);
        return convertView;
    }

    /**
     * 直接与NativeAd绑定
     */
    public void registerAdView(@Nullable View adView, @NonNull FacebookNativeAd facebookNativeAd) {
        // A null clickable list makes registration fall back to the clickable view stored on the
        // ad.
        registerAdViewWithClickables(adView, null, facebookNativeAd);
    }

    /**
     * 增加点击事件元素数据
     */
    public void registerAdViewWithClickables(@Nullable View adView,
            @Nullable List<View> clickableViews,
            @NonNull FacebookNativeAd nativeAd) {

        // A null view does nothing. Clickables are chosen in this order: the caller's non-empty
        // list, then the single clickable view set in populateAdView, then the SDK's default
        // registration without a list. An empty list counts as no list.
        if (adView != null) {
            final NativeAd nativeAdImpl = nativeAd.getNativeAd();
            if (nativeAdImpl != null) {
                boolean hasCustomView =
                        clickableViews != null && clickableViews.size() != 0;
                if (hasCustomView) {
                    //自定义可点击的view
                    nativeAdImpl.registerViewForInteraction(adView, nativeAd.getMediaView(),
                            nativeAd.getSecondaryMediaView(), clickableViews);
                } else {
                    if (nativeAd.getClickableView() != null) {
                        nativeAdImpl.registerViewForInteraction(adView, nativeAd.getMediaView(),
                                nativeAd.getSecondaryMediaView(),
                                Collections.singletonList(nativeAd.getClickableView()));
                    } else {
                        nativeAdImpl.registerViewForInteraction(adView, nativeAd.getMediaView(),
                                nativeAd.getSecondaryMediaView());
                    }
                }
            }
            // Impression tracking starts for any non-null view, even when no NativeAd is
            // available. A repeated call replaces the view's earlier check.
            trackImpressions(adView, nativeAd);
        }
    }

    /**
     * 根据传入的view填充各view的数据
     */
    @Nullable
    public NativeAdBindings prepareAdView(@Nullable View adView,
            @NonNull FacebookNativeAd facebookNativeAd) {

        // Returns null without a template, and returns the current bindings unchanged when adView
        // is null.
        if (template == null) {
            return null;
        }

        if (adView != null) {
            // A full rebuild runs when the ad forbids view reuse or no wrapper or bindings exist
            // yet. The order matters: adLayout must exist before populateAdView builds the options
            // view, and the old wrapper must be removed before the child views are bound and the
            // view is wrapped again.
            if (!facebookNativeAd.isViewReusable() || (adLayout == null) || adViewHolder == null) {
                //重新创建一个viewHolder（复杂绑定）
                adLayout = new NativeAdLayout(adView.getContext());
                unwrapAdLayout(adView);
                adViewHolder = NativeAdBindings.bind(adView, template);
                //填充各view数据
                populateAdView(facebookNativeAd, adView);
                //显示需要
                wrapInAdLayout(adLayout, adView);
            } else {
                //重新填充各view数据
                populateAdView(facebookNativeAd, adView);
            }
        }

        return adViewHolder;
    }

    /**
     * 追踪广告曝光
     */
    public void trackImpressions(@NonNull final View adView,
            @NonNull final FacebookNativeAd nativeAd) {
        // A new tracker is made on every call, and the callback never pauses. It returns 1000 for
        // the duration and 50 for the visibility percent, and onViewable forwards the shown event
        // to the AdShowListener.
        ViewabilityTracker viewabilityTracker = new ViewabilityTracker(adView.getContext());
        viewabilityTracker.track(adView, new ViewabilityCallback() {
            @Override
            public boolean isTrackingPaused() {
                return false;
            }

            @Override
            public void onViewable() {
                listener.onAdShown(nativeAd);
            }

            @Override
            public void onVisibilityChanged(View view) {
            }

            @Override
            public int getDurationMs() {
                return 1000;
            }

            @Override
            public int getVisibilityPercent() {
                //曝光率
                return 50;
            }
        });
    }
}
