/*
 * Injects a small JavaScript mraid object into a creative and carries its open, expand and close
 * calls to the banner's listener. MRAID_JS keeps the creative-side state, and each host method
 * calls through the interface named MraidHost that MraidView registers. Each Host method posts its
 * work to the view's thread, where openClickUrl or the listener runs. The script's calls only
 * reach Java in a page loaded after that interface was added.
 */
package com.sdk.imp.base.mraid;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import banner.CustomBanner;

/**
 * The bridge between an MRAID creative and the SDK: a small window.mraid (ready state, open,
 * expand, close) whose calls come back to the banner's listener.
 */
public class MraidBridge {

    /**
     * The state in _s starts as 'loading' and turns 'default' at DOMContentLoaded, which also
     * fires 'ready' once, so a listener added later never hears it. Listeners per event sit in _l.
     * expand and close set _s before calling the host, so getState already shows 'expanded' or
     * 'default' while the Java side is still posted. isViewable always answers true.
     */
    static final String MRAID_JS = "<script>window.mraid={_s:'loading',_l:{},"
            + "getState:function(){return this._s;},getVersion:function(){return '2.0';},"
            + "addEventListener:function(e,f){(this._l[e]=this._l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){var a=this._l[e]||[];var i=a.indexOf(f);if(i>=0)a.splice(i,1);},"
            + "_fire:function(e,v){(this._l[e]||[]).forEach(function(f){f(v);});},"
            + "open:function(u){MraidHost.open(u);},expand:function(){this._s='expanded';MraidHost.expand();},"
            + "close:function(){this._s='default';MraidHost.close();},isViewable:function(){return true;}};"
            + "document.addEventListener('DOMContentLoaded',function(){mraid._s='default';mraid._fire('ready');});"
            + "</script>";

    /** The WebView an MRAID creative runs in. */
    public static class MraidView extends WebView {

        /**
         * Used without a null check by every host call, so it must be non-null.
         */
        private final CustomBanner.CustomBannerListener listener;

        public MraidView(Context context, CustomBanner.CustomBannerListener listener) {
            super(context);
            this.listener = listener;
            getSettings().setJavaScriptEnabled(true);
            // The name must match the MraidHost calls inside MRAID_JS.
            addJavascriptInterface(new Host(), "MraidHost");
        }

        /** mraid.open: the creative was clicked and asks for url. */
        public void openClickUrl(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // The click is reported before any navigation, whatever the URL turns out to be.
            listener.onBannerClicked();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                app.util.IntentUtils.openBrowser(getContext(), url);
            } else {
                listener.onBannerDeeplink(uri);
            }
        }

        private class Host {
            /**
             * JavascriptInterface methods run on a WebView background thread, so each one posts
             * its work to the view's thread.
             */
            @JavascriptInterface
            public void open(final String url) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        openClickUrl(url);
                    }
                });
            }

            @JavascriptInterface
            public void expand() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerExpanded();
                    }
                });
            }

            @JavascriptInterface
            public void close() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerCollapsed();
                    }
                });
            }
        }
    }
}
