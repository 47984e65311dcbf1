/*
 * Wraps a banner ad renderer chosen at construction: HTML by default, MRAID when requested. The
 * constructor builds the renderer through a factory and packs the HTML body and position id into a
 * parameter map. load() then passes that map to the renderer with this object as its callback, and
 * the renderer's callbacks are relayed to the single BannerListener. A creation failure, or a load
 * with no renderer, is reported as error code 123.
 */
package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger2;

public class BannerController implements banner.CustomBanner.CustomBannerListener {

    private Context context;
    private Map<String, String> params;
    private banner.CustomBanner adLoader;
    private BannerListener listener;
    private String htmlBody;
    private String posId;

    public BannerController(Context context, BannerListener listener, String htmlBody, boolean mraid, String posId) {
        this.context = context;
        this.listener = listener;
        this.htmlBody = htmlBody;
        this.posId = posId;
        init(mraid);
    }

    private void init(boolean mraid) {
        String adName = banner.HtmlBanner.class.getName();
        if (mraid) {
            adName=com.sdk.imp.base.mraid.MraidBanner.class.getName();
        }
        try {
            Logger2.debug("UsBannerView", "banner create class name =" + adName);
            // The factory builds the renderer from its class name; if it throws, adLoader stays
            // null, buildParams is skipped, and a later load() reports 123 again.
            adLoader = banner.CustomBannerFactory.create(adName);
            this.buildParams();
        } catch (Exception e) {
          notifyError(123);
        }
    }

    private void notifyError(int code) {
        if (listener != null) {
            listener.onLoadFailed(code);
        }
    }

    @Override
    public void onBannerDeeplink(final Uri uri) {
        Logger2.debug("UsBannerView", "banner custom handle deeplink");
        // A null uri is dropped rather than relayed.
        if (listener != null && uri != null) {
            listener.onDeeplink(uri);
        }
    }

    @Override
    public void onBannerLoaded(View view) {
        Logger2.debug("UsBannerView", "banner custom loaded");
        if (listener != null) {
            listener.onLoaded2(view);
        }
    }

    @Override
    public void onBannerClicked() {
        Logger2.debug("UsBannerView", "banner custom clicked");
        if (listener != null) {
            this.listener.onClicked2();
        }
    }

    @Override
    public void onBannerFailed(int errorCode) {
        Logger2.debug("UsBannerView", "banner custom load failed ,and error = " + errorCode);
        notifyError(errorCode);
    }

    @Override
    public void onBannerExpanded() {
        // Expand and collapse are only logged, since the listener has no matching callbacks.
        Logger2.debug("UsBannerView", "banner custom onBannerExpanded");
    }

    @Override
    public void onBannerCollapsed() {
        Logger2.debug("UsBannerView", "banner custom onBannerCollapsed");
    }

    public void buildParams() {

        params = new HashMap<String, String>();
        // These two keys form the map handed to loadBanner; a null htmlBody or posId is stored as
        // a null value, which HashMap accepts.
        params.put("Html-Response-Body", htmlBody);
        params.put("posid", posId);
    }

    public void load() {
        if (adLoader != null) {
            Logger2.debug("UsBannerView", "banner custom to load");
            // Passing this registers the controller for the onBanner callbacks above.
            adLoader.loadBanner(context, this, params);
        } else {
            notifyError(123);
        }

    }

    public interface BannerListener {

        void onLoaded2(View adView);

        void onLoadFailed(int errorCode);

        void onClicked2();

        void onDeeplink(Uri deeplinkuri);

    }

}
