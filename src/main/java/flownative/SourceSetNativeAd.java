/*
 * Native ad object built straight from flow data. loadAd copies the flow message texts and image
 * URLs into the base ad fields and reports success with no network request. createAdView inflates
 * the placement's layout and fills it from those fields, and prepareViewForInteraction wires
 * clicks to the jump link and reports the shown event. The shown flag limits the shown callback to
 * one call per ad.
 */
package flownative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.DebugLogger;

import java.util.List;

import ad.controller.AdController;
import ads.chain.AbstractAd;
import ads.layout.NativeAdLayout2;
import ads.nativead.BaseAd;
import image.ImageLoader;

/**
 * Native flow ad. Its assets come with the flow data, so it is loaded as soon as they are set; the
 * view is the placement's native layout filled with them, and a click opens the jump link.
 */
public class SourceSetNativeAd extends BaseAd {

    @NonNull
    private final FlowAdData data;
    private boolean shown;

    SourceSetNativeAd(@NonNull Context context, @NonNull AdController controller, @NonNull FlowAdData data) {
        super(context, controller);
        this.data = data;
    }

    public void loadAd() {
        DebugLogger.info("SourceSetNativeAd loadAd");
        ownerDelegate.onAdRequest(this);
        FlowMsg flowMsg = AdUtils.getFlowMsg(data);
        // With no flow message the texts stay unset, yet the load still succeeds.
        if (flowMsg != null) {
            setTitle(flowMsg.getTitle());
            setDescription(flowMsg.getDesc());
            setCallToAction(flowMsg.getCallToAction());
        }
        setIconUrl(data.getIconImg());
        setImageUrl(data.getMainImg());
        // Loading never fails here; images are only requested when the view is built.
        ownerDelegate.onAdLoaded(this);
    }

    @Nullable
    @Override
    public View createAdView(@Nullable ViewGroup parent) {
        // Without layout settings no view is inflated and null is returned.
        NativeAdLayout2 layout = adOptions == null ? null : adOptions.settings;
        if (layout == null) {
            return null;
        }
        // Inflated with attachToRoot false, so the caller adds the view to its parent.
        View view = LayoutInflater.from(AbstractAd.getAppContext()).inflate(layout.layoutId, parent, false);
        // setText skips ids that find no view or a view that is not a TextView.
        setText(view, layout.titleId, getTitle());
        setText(view, layout.textId, getDescription());
        setText(view, layout.callToActionId, getCallToAction());
        View icon = view.findViewById(layout.iconId);
        // An id that does not resolve to an ImageView leaves that image unloaded.
        if (icon instanceof ImageView) {
            ImageLoader.INSTANCE.loadImage(view, (ImageView) icon, getIconUrl());
        }
        View media = view.findViewById(layout.mediaId);
        if (media instanceof ImageView) {
            ImageLoader.INSTANCE.loadImage(view, (ImageView) media, getImageUrl());
        }
        // The layout's hook runs last, so it sees the texts set and the images requested.
        layout.onViewCreated(view);
        return view;
    }

    private static void setText(@NonNull View root, int id, @Nullable String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void prepareViewForInteraction(@Nullable View view, @Nullable List<View> clickableViews) {
        // A null view sets up no clicks and reports no impression.
        if (view == null) {
            return;
        }
        View.OnClickListener click = v -> {
            // Each tap opens the jump link from the app context and reports one click.
            AdUtils.openJumpLink(AbstractAd.getAppContext(), data.getJumpLink(), data.getReferrerCampaign());
            adListener.onAdClicked(SourceSetNativeAd.this);
        };
        // With no clickable list the whole ad view takes the click; otherwise only the listed
        // views do.
        if (clickableViews == null || clickableViews.isEmpty()) {
            view.setOnClickListener(click);
        } else {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(click);
            }
        }
        // The impression counts once the view is on screen (attached to a window).
        if (view.isAttachedToWindow()) {
            reportShown();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removed first so a later re-attach does not run it again.
                    v.removeOnAttachStateChangeListener(this);
                    reportShown();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void reportShown() {
        // Keeps a second prepareViewForInteraction call from reporting the ad shown twice.
        if (shown) return;
        shown = true;
        adListener.onAdShown(this);
    }

    @Override
    protected void releaseResources() {
        // No SDK objects are held, so destruction goes straight to finishDestroy.
        finishDestroy();
    }
}
