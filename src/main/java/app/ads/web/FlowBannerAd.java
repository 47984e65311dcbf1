/*
 * Flow ad drawn from a local layout. The constructor inflates a banner layout chosen by adSize.
 * loadAd fills it from FlowAdData, wires the click, and reports request and load to the owner
 * delegate. The impression is reported later, when the view first attaches and onAdStart calls
 * startAd.
 */
package app.ads.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.controller.AdController;
import ads.chain.AbstractAd;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.DebugLogger;
import image.ImageLoader;

public class FlowBannerAd extends FlowAd {

    private View bannerView;
    FlowBannerAd(@NonNull Context context, @NonNull AdController controller, @NonNull FlowAdData data) {
        super(context, controller, data);
        // initAd runs in the constructor, so bannerView exists before loadAd looks up its
        // children.
        initAd();
    }

    @Override
    protected void onAdStart() {
        startAd();
    }

    @Override
    public void loadAd() {
        DebugLogger.info("FlowBannerAd loadAd");
        ownerDelegate.onAdRequest(this);
        ImageView iconIv = bannerView.findViewById(R.id.mFlowBannerIconIv);
        TextView titleTv = bannerView.findViewById(R.id.mFlowBannerTitleTv);
        TextView descTv = bannerView.findViewById(R.id.mFlowBannerDescTv);
        TextView ctaTv = bannerView.findViewById(R.id.mFlowBannerCtaTv);
        ImageView mainIv = bannerView.findViewById(R.id.mFlowBannerMainIv);

        FlowMsg flowMsg = AdUtils.getFlowMsg(data);
        // Without a FlowMsg the text views keep the layout's defaults, and the images are loaded
        // either way.
        if(flowMsg != null) {
            titleTv.setText(flowMsg.getTitle());
            descTv.setText(flowMsg.getDesc());
            ctaTv.setText(flowMsg.getCallToAction());
        }
        ImageLoader.INSTANCE.loadImage(bannerView, iconIv, data.getIconImg());
        // Only the main image view is optional. The icon, title, description and call-to-action
        // views must exist in both layouts.
        if(mainIv != null){
            ImageLoader.INSTANCE.loadImage(bannerView, mainIv, data.getMainImg());
        }

        // Only the call-to-action view opens the jump link and reports a click; taps elsewhere on
        // the banner report nothing.
        ctaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.openJumpLink(AbstractAd.getAppContext(), data.getJumpLink(), data.getReferrerCampaign());
                adListener.onAdClicked(FlowBannerAd.this);
            }
        });

        setAdView(bannerView);

        // Loaded is reported at the end of loadAd itself, right after the view is set, without
        // waiting on any callback from the image loads.
        ownerDelegate.onAdLoaded(this);
    }

    protected void initAd(){
        DebugLogger.info("FlowBannerAd initAd");
        int layoutRes = R.layout._default_flow_banner_ad_layout_50;
        // Size 1003 uses the 250 layout; every other size keeps the 50 layout.
        if(adSize == 1003){
            layoutRes = R.layout._default_flow_banner_ad_layout_250;
        }
        LayoutInflater inflater = LayoutInflater.from(AbstractAd.getAppContext());
        // Inflated with the application context and no parent, so the root's layout params from
        // the XML do not apply until a container adds the view.
        bannerView = inflater.inflate(layoutRes, null, false);
        DebugLogger.debug("FlowBannerAd placementId = "+placementId);
    }
}
