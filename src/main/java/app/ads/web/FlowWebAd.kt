/*
 * Shows a flow ad as a web page. The WebView is built in the constructor. loadAd reports the
 * request, loads the ad URL (an empty string if it is null) and reports the ad as loaded right
 * away, without waiting for the page to finish. After release has destroyed the view and set it to
 * null, loadAd reports a failure.
 */
package app.ads.web

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.lanbelor.ads.data.FlowAdData
import com.lanbelor.ads.utils.AdUtils
import com.lanbelor.ads.view.AdWebView
import ad.controller.AdController
import ads.chain.AbstractAd
import ads.error.AdError2
import ads.webview.BaseWebViewClient

class FlowWebAd(context: Context, ownerController: AdController, flowAdData: FlowAdData) : FlowAd(context, ownerController, flowAdData) {
    private var webView: AdWebView? = null
    private val context: Context = context

    init {
        createWebView()
    }

    override fun release() {
        webView?.let {
            it.destroy()
            webView = null
        }
        finishRelease()
    }

    override fun loadAd() {
        ownerDelegate.onAdRequest(this)
        webView?.let {
            it.loadUrl(data.webAdUrl.orEmpty())
            setAdView(it)
            ownerDelegate.onAdLoaded(this)
        } ?: ownerDelegate.onAdLoadFailed(this, AdError2.create(this, "AdWebView is null."))
    }

    protected open fun createWebView() {
        // Built on the application context inside a MutableContextWrapper, so the base context can
        // be swapped later.
        webView = AdWebView(MutableContextWrapper(AbstractAd.getAppContext())).let {
            // Clicks inside the ad open the link externally and are reported as ad clicks.
            it.webViewClient = object : BaseWebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    AdUtils.openJumpLink(AbstractAd.getAppContext(), url, data.referrerCampaign)
                    adListener.onAdClicked(this@FlowWebAd)
                    // Returning true stops the WebView from opening the link itself.
                    return true
                }
            }

            it
        }
    }
}
