/*
 * Builds and fills the view that shows an AdMob native ad for AdmobAdvancedAd. createAdView
 * inflates the layout. renderAdView maps the layout's parts into NativeAdBindings, registers them
 * with a NativeAdViewHolder and moves the layout content inside the holder's ad view.
 * prepareAdView starts impression tracking. The bindings and holder are kept between calls, so a
 * refresh fills the same ones with the new ad instead of rebuilding the view tree. Wrapping
 * expects the view to be a FrameLayout whose id is AdErrorCodes.defaultErrorCode; any other view
 * is left unwrapped and a warning is logged.
 */
package ads.admob.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.List;

import ad.controller.AdController;
import app.ads.base.AdErrorCodes;
import nativeview.AdViewUtils;
import nativeview.MediaViewBinder;
import nativeview.NativeAdBindings;
import ads.layout.NativeAdLayout2;
import viewability.ViewabilityCallback;
import viewability.ViewabilityTracker;

@SuppressWarnings("WeakerAccess")
class AdmobNativeRender {

    /**
     * 当前用到的广告绑定，必须要
     */
    private NativeAdBindings bindings = null;

    /**
     * 存储广告元素的 holder，需要保持与 adView 显示的广告匹配
     */
    private NativeAdViewHolder viewHolder = null;

    /**
     * 广告展示样式选择器，如果不设置则不渲染广告
     */
    @Nullable
    private NativeAdLayout2 layout;

    /**
     * Source of the ad listener that is notified once the view becomes viewable.
     */
    private AdController adContext;

    /**
     * 构造函数
     *
     * @param supplier 广告展示样式提供者
     * @param what     广告上下文
     */
    AdmobNativeRender(@NonNull NativeAdLayout2 supplier, @NonNull AdController what) {
        this.layout = supplier;
        this.adContext = what;
    }

    /**
     * 将广告展示样式包装进 holder 的广告视图
     *
     * @param holder NativeAdViewHolder
     * @param view   广告展示样式
     */
    private void wrapAdView(NativeAdViewHolder holder, View view) {
        // Moves the layout's first child into the holder's ad view, which gets id 1002 so
        // unwrapAdView can find it later, then adds the holder's view to the FrameLayout after any
        // remaining children; only that first child moves.
        if (view instanceof FrameLayout && view.getId() == AdErrorCodes.defaultErrorCode) {
            ViewGroup adChooseView = holder.getAdView();
            adChooseView.setId(1002);
            FrameLayout fl = ((FrameLayout) view);
            View child = fl.getChildAt(0);
            adChooseView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            fl.removeView(child);
            adChooseView.addView(child);
            fl.addView(adChooseView);
        } else {
            DebugLogger.warn("AdmobAdvancedRender：Couldn't add admob native ad view." +
                    " Wrapping view not found.");
        }
    }

    /**
     * 解封包装广告展示样式
     *
     * @param view 父控件
     */
    private void unwrapAdView(@NonNull View view) {
        // Reverses wrapAdView: the view with id 1002 is removed, and its first child goes back at
        // the index the holder occupied. A view without that id is left untouched, so calling this
        // before every fresh render keeps wrappings from nesting.
        if (view instanceof FrameLayout && view.getId() == AdErrorCodes.defaultErrorCode) {
            View child = view.findViewById(1002);
            if (child != null) {
                final ViewGroup parent = (ViewGroup) view;
                int index = parent.indexOfChild(child);
                parent.removeView(child);

                final ViewGroup s = (ViewGroup) child;
                child = s.getChildAt(0);
                if (child != null) {
                    s.removeView(child);
                    parent.addView(child, index);
                }
            }
        }
    }


    /**
     * 更新广告绑定内容，内部方法
     *
     * @param bindings 广告绑定
     * @param wrapper  已加载的广告封装
     * @param holder   广告元素存储 holder
     */
    private void updateNativeAdView(@NonNull NativeAdBindings bindings,
                                    NativeAdWrapper wrapper,
                                    @NonNull NativeAdViewHolder holder) {
        // Nothing is bound while no ad has been wrapped yet.
        if (wrapper == null) {
            return;
        }

        holder.setNativeAd(wrapper);

        // Each text view gets the ad's text and is then registered with the holder.
        AdViewUtils.bindText(bindings.headlineView, wrapper.getHeadline());
        holder.setHeadlineView(bindings.headlineView);

        AdViewUtils.bindText(bindings.bodyView, wrapper.getBody());
        holder.setBodyView(bindings.bodyView);

        AdViewUtils.bindText(bindings.callToActionView, wrapper.getCallToAction());
        holder.setCallToActionView(bindings.callToActionView);

        // A new MediaView replaces the previous one on every update, and the bindings keep the new
        // one so the next refresh replaces it in turn.
        final MediaView mediaView = new MediaView(bindings.rootView.getContext());
        MediaViewBinder.replaceView(bindings.mediaView, mediaView);
        bindings.mediaView = mediaView;

        // 设置 media view size
        DebugLogger.info("AdmobAdvancedRender：updateNativeAdView");
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                int finalWidth = mediaView.getWidth();
                DebugLogger.info("AdmobAdvancedRender：change media view size width:" + finalWidth);
                // Height follows a 1.91 to 1 width-to-height ratio: a width of 400 gives (int)(400
                // / 1.91f) = 209. The listener stays registered until a pass yields a height above
                // 1, so a first layout with width 0 sets height 0 and waits for the next pass.
                int finalHeight = (int) (finalWidth / 1.91f);

                layoutParams.height = finalHeight;
                mediaView.setLayoutParams(layoutParams);
                if (layoutParams.height > 1) {
                    mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        holder.setMediaView(mediaView);

        if (bindings.iconView != null) {
            // The icon view is cast to ImageView, so the layout must supply an ImageView there.
            ImageView appIconView = (ImageView) bindings.iconView;
            // 让图片在刷新 ad 内容时更新成功（如果不重置为 0，在 icon 为 null 时不会更新）
            appIconView.setImageResource(0);

            NativeAd.Image icon = wrapper.getIcon();
            // Without an icon the view stays cleared and is not registered with the holder.
            if (icon != null) {
                ((ImageView) bindings.iconView).setImageDrawable(icon.getDrawable());
                holder.setIconView(bindings.iconView);
            }
        }

        holder.setNativeAd(wrapper);
    }

    /**
     * 生成广告展示视图
     *
     * @param context 用于加载布局的 context
     * @param parent  放置广告展示视图的父类布局
     * @return 广告展示 view
     */
    @Nullable
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        if (layout == null) {
            return null;
        }
        DebugLogger.info("AdmobAdvancedRender：createAdView");
        if (parent != null) {
            // Existing children are removed before inflation; the new view takes the parent's
            // layout params but is not attached to it.
            parent.removeAllViewsInLayout();
        }

        final View v = LayoutInflater.from(context).inflate(layout.layoutId, parent, false);
        // The layout gets a hook on the inflated view before the view is returned.
        layout.onViewCreated(v);
        return v;
    }

    /**
     * 对于 admob，在调用绑定前还需要进行一些其他步骤
     *
     * @param view        adView
     * @param clickViews  点击 views
     * @param nativeAdMob Admob Native Ad
     */
    public void prepareAdView(@Nullable View view,
                              @Nullable List<View> clickViews,
                              @NonNull AdmobAdvancedAd nativeAdMob) {


        // Impression tracking starts only when a view is given. A repeated call replaces the
        // view's earlier check.
        if (view != null) {
            // 曝光监测
            trackViewability(view, nativeAdMob);
        }
    }

    /**
     * admob native ad 渲染
     *
     * @param view        adView
     * @param nativeAdMob admob native ad
     * @return NativeAdBindings
     */
    @Nullable
    public NativeAdBindings renderAdView(@Nullable View view,
                                         @NonNull AdmobAdvancedAd nativeAdMob) {
        if (layout == null) {
            return null;
        }
        DebugLogger.info("AdmobAdvancedRender：renderAdView");


        if (view != null) {
            // On a refresh with an existing holder, only the content changes: the stored bindings
            // and holder are reused and the view keeps its wrapping.
            if (nativeAdMob.isRefreshing() && viewHolder != null) {
                NativeAdWrapper ad = nativeAdMob.getNativeAdHolder();
                updateNativeAdView(bindings, ad, viewHolder);
            } else {
                // Otherwise the bindings are rebuilt from the view, any earlier wrapping is undone
                // first so the bindings and holder see the plain layout, and the view is wrapped
                // again after filling.
                bindings = NativeAdBindings.fromView(view, layout);

                unwrapAdView(view);
                // 使用广告根视图的 context 创建 holder
                viewHolder = NativeAdViewHolder.create(nativeAdMob.getNativeAdHolder(), bindings.rootView.getContext());

                NativeAdWrapper ad = nativeAdMob.getNativeAdHolder();
                updateNativeAdView(bindings, ad, viewHolder);
                wrapAdView(viewHolder, view);
            }
        }

        // Returns the bindings of the last render, which are left over from an earlier call when
        // view is null.
        return bindings;
    }

    /**
     * 曝光监测，监测到曝光后在曝光回调中手动通知广告曝光
     *
     * @param adView      要监测曝光的视图
     * @param nativeAdMob admob native ad
     */
    public void trackViewability(@NonNull View adView, @NonNull AdmobAdvancedAd nativeAdMob) {
        // A fresh tracker for each call reports onAdShown when at least 50 percent of the view has
        // been visible for 1000 ms, with repeated tracking turned off.
        new ViewabilityTracker(adView.getContext()).track(adView, new ViewabilityCallback() {
            @Override
            public int getMinViewableMillis() {
                // 1 秒
                return 1000;
            }

            @Override
            public void onViewable() {
                adContext.getAdListener().onAdShown(nativeAdMob);
            }

            @Override
            public int getMinViewablePercent() {
                return 50;
            }

            @Override
            public boolean trackRepeatedly() {
                return false;
            }

            @Override
            public void onViewChecked(View view) {

            }
        });
    }
}
