/*
 * Native manager that hands ad type code 5 to BaseAdManager. When the ad list is filtered and a
 * layout is set, it inflates a placeholder view and tells loadHelper. A layout listener sizes the
 * media view at 1.91:1 and sets the container to at least a minimum height chosen by spaceType.
 * Loaders come from AdCreator.createSpecialAd with this layout and spaceType.
 */
package ads.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.controller.AdController;

import ads.base.BaseAdManager;

import com.amber.lib.tools.ToolUtils;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.ViewUtils;

import ads.exception.AdException;

import ads.layout.NativeAdLayout2;

import listener.NativeAdListener;

import ad.params.VideoLoadParams;

import version.AdVersion;

import java.util.List;

/**
 * 在广告列表确定后，按布局配置预先创建一个占位 View 的原生广告
 */
public class NativeSpaceAd extends BaseAdManager implements NativeAdManager {

    @Nullable
    private NativeAdLayout2 nativeLayout;

    /**
     * Returned as the priority; 1001 selects the 52dp banner-style minimum, and any other value
     * selects 252dp.
     */
    private int spaceType;

    private View spaceView;
    /**
     * Resized at most once by the layout listener, which clears it afterward.
     */
    private ViewGroup container;

    NativeSpaceAd(@NonNull Context context, @NonNull String module, @NonNull String placement, @NonNull NativeAdLayout2 config, int spaceType, @NonNull NativeAdListener adEventListener) {
        super(context, 5, module, placement, adEventListener);
        this.nativeLayout = config;
        this.spaceType = spaceType;
    }

    @Override
    public int getPriority() {
        return spaceType;
    }

    /**
     * 有布局配置时创建占位 View
     */
    @Override
    protected void onAdListFiltered(@NonNull List<AdData> list) {
        if (nativeLayout != null) {
            // spaceView is set before onSpaceViewCreated so the helper can read it.
            spaceView = inflateSpaceView(list);
            loadHelper.onSpaceViewCreated(this);
            DebugLogger.i("inflateSpaceView");
        }
    }

    private View inflateSpaceView(@NonNull List<AdData> dataList) {
        if (nativeLayout == null) return null;

        // The layout is inflated without a parent, so its layout params are set explicitly on the
        // next lines.
        View view = LayoutInflater.from(context).inflate(nativeLayout.layoutId, null);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View target = view.findViewById(nativeLayout.mediaId);
        if (target != null) {
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = target.getWidth();

                    // 按 1.91:1 的比例设置素材高度
                    if (width > 0) {
                        // Example: width 382 gives height (int) (382 / 1.91) = 200.
                        target.getLayoutParams().height = (int) (width / 1.91f);
                        target.requestLayout();
                    }

                    if (container != null) {
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        int defaultMinHeight;
                        int bannerHeight = 0;
                        // The measured placeholder height plus the computed media height, e.g. 300
                        // + 200 = 500.
                        int h = spaceView.getMeasuredHeight() + (int) (width / 1.91f);
                        if (spaceType == 1001) {
                            // When any ad data matches isTargetAd, the minimum rises to the
                            // adaptive banner height if that exceeds 52dp.
                            if (anyMatch(dataList, (data) -> isTargetAd(data))) {
                                bannerHeight = AdVersion.getInstance().getAdaptiveBannerHeight();
                            }
                            defaultMinHeight = ToolUtils.dpToPx(context, 52);
                            defaultMinHeight = Math.max(defaultMinHeight, bannerHeight);
                        } else {
                            defaultMinHeight = ToolUtils.dpToPx(context, 252);
                        }
                        // The larger of the minimum and h is used; h = 500 against a 52dp minimum
                        // keeps 500.
                        params.height = (defaultMinHeight < h) ? h : defaultMinHeight;
                        container.setLayoutParams(params);
                        container = null;
                    }

                    // The listener stays attached until a height above 1 is set, so a layout pass
                    // with zero width leaves the height as it was and waits for the next pass.
                    if (target.getLayoutParams().height > 1) {
                        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

                private boolean isTargetAd(AdData data) {
                    return data != null && data.getPlatform() == 50002 && data.getAdStyle() == 2;
                }
            });
        }

        ViewUtils.setupAdView((ViewGroup) view);

        return view;
    }

    @Override
    public AdController createAd(@NonNull BaseAdManager ad, int request, @NonNull ControllerData controller, @NonNull AdData params) throws AdException {
        // response must be a VideoLoadParams or null, or the cast throws.
        return AdCreator.createSpecialAd(ad, request, nativeLayout, spaceType, controller, params, (VideoLoadParams) response);
    }
}
