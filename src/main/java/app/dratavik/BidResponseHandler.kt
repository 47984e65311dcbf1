/*
 * Receives Facebook Bidding Kit results for one FacebookBiddingAdapter and acts on them on the
 * main looper. A usable bid is stored on the adapter, priced, reported and checked against the
 * top-value limit. It then either loads the creative at once or stays in pendingBid when
 * interception applies. Every failure path ends in the adapter's dispatchFailure.
 */
package app.dratavik

import android.text.TextUtils
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.gen.BidWithNotification
import com.lanbelor.ads.utils.DebugLogger as AdLogger

class BidResponseHandler(private val adapter: FacebookBiddingAdapter) : BidResponseCallback {

    override fun handleBidResponse(bidResponse: BidWithNotification?) {
        // Posting here keeps all adapter state changes and listener calls on the main looper,
        // whichever thread delivers the callback.
        MainHandler.mainHandler.post {
            processBidResponse(bidResponse, adapter)
        }
    }

    override fun handleBidResponseFailure(msg: String?) {
        MainHandler.mainHandler.post {
            processBidFailure(adapter, msg)
        }
    }

    /** 处理竞价结果，下列几种情况不加载素材：
     * 1.结果为null
     * 2.结果placementId或payload为空
     * 3.值超过预估Top值
     * 4.被拦截
     * */
    private fun processBidResponse(bidResponse: BidWithNotification?, adapter: FacebookBiddingAdapter) {
        if (bidResponse == null) {
            adapter.dispatchFailure("facebook bidResponse is null.")
        } else if (TextUtils.isEmpty(bidResponse.placementId) || TextUtils.isEmpty(bidResponse.payload)) {
            adapter.dispatchFailure("facebook bid is invalid.")
        } else {
            adapter.winningBid = bidResponse
            adapter.setEcpm(bidResponse.price / 100)
            adapter.pendingBid = bidResponse
            BiddingAnalysis.onBidValueGet(adapter)
            // 是否超过了竞价上限值
            if (adapter.adManager.getTopValueConfig().isOverValue(adapter)) {
                AdLogger.info("TopValue -> Result <- Fb-bidding is over value,it will not load resources anyway")
                // A bid rejected here stays in winningBid and pendingBid, but success listeners
                // are never told of it.
                adapter.dispatchFailure("is over top value")
                return
            }
            adapter.listeners.forEach { it.onBiddingSuccess(adapter) }
            // 确定不拦截才加载ad广告
            if (!adapter.shouldIntercept()) {
                AdLogger.log("DrataVikAdapter ${adapter.getPlatformName()},${adapter.getPlacementId()} 不拦截")
                // When intercepted, nothing loads here; the bid waits in pendingBid until the
                // adapter's onRequestCreative loads it.
                adapter.loadAdForBid(bidResponse)
            } else AdLogger.log("DrataVikAdapter ${adapter.getPlatformName()},${adapter.getPlacementId()} 拦截")
        }
    }


    private fun processBidFailure(adapter: FacebookBiddingAdapter, msg: String?) {
        adapter.dispatchFailure(msg)
    }
}
