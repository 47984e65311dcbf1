/*
 * Records analytics events for bids placed through controllers of type FacebookBiddingAdapter, and
 * only for users marked as fit. Facts that must survive a restart are kept in one
 * SharedPreferences file: the fit flag, the first bid eCPM per ad type, and a running bid counter.
 * onBidValueGet stores the first eCPM it sees for an ad type. Every later bid-value, request, win
 * and impression event goes through sendBidEvent, which builds a Bundle and normalises the current
 * eCPM against that first value. No event is sent until a first eCPM above zero has been stored
 * for the ad type.
 */
package app.dratavik

import ad.controller.AbstractAdController
import ad.controller.AdController
import ad.lifecycle.AdAnalyticsListener
import ads.base.BaseAdManager
import ads.cache.Ad
import ads.chain.AbstractAd
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.amber.lib.config.GlobalConfig
import com.lanbelor.ads.AmberAdSdkImpl
import com.lanbelor.ads.utils.AdEventTools
import com.lanbelor.ads.utils.DebugLogger
import com.lanbelor.ads.utils.NetworkUtils
import parsing.NumberParser

object BiddingAnalysis {
    /**
     * The constructor is private and no instance is ever made; all state is reached through the
     * companion's functions.
     */
    private class BiddingHolder private constructor() {
        /**
         * 操作单例持有类
         */
        companion object {
            /**
             * 记录是否是符合条件的用户
             *
             * @param isFit
             */
            fun setFitUser(isFit: Boolean) {
                // apply() writes asynchronously, so a later read in the same call path can still
                // see the old value.
                edit().putBoolean(KEY_FIT_USER, isFit).apply()
            }

            /**
             * 获取是否是符合条件的用户
             *
             * @return true：符合条件，false：不符合条件
             */
            fun isFitUser(): Boolean {
                return prefs().getBoolean(KEY_FIT_USER, false)
            }

            /**
             * 获取当前一个链路中的bid count
             *
             * @param uniqueId 链路ID
             * @return bid count
             */
            @Synchronized
            fun nextBidCount(uniqueId: String): Int {
                // The in-memory map keeps one number per request id for the whole process. The
                // stored counter keeps rising across launches. Example: stored 4 and new id "r1"
                // give 5, which is saved; "r1" again gives 5; then "r2" gives 6.
                var count = recordedCounts[uniqueId]
                if (count == null) {
                    // 若没记录则获取最新的count值+1，并记录
                    count = prefs().getInt(KEY_RECORDED_BID_COUNT, 0) + 1
                    recordedCounts[uniqueId] = count
                    edit().putInt(KEY_RECORDED_BID_COUNT, count).apply()
                }
                return count
            }

            /**
             * 获取第一次bid的ecpm
             *
             * @param adTypeId 广告类型
             * @return ecpm
             */
            fun getFirstBidEcpm(adTypeId: Int): Double? {
                // The key is the prefix plus the ad type, so ad type 3 reads "_first_bid_info_3".
                // A missing key gives null, which isFirstBid reads as "no first bid yet".
                val info = prefs().getString(KEY_FIRST_BID_INFO + adTypeId, null)
                return if (info != null) NumberParser.parseDouble(info) else null
            }

            /**
             * 是否是第一次bid
             *
             * @param adTypeId 广告类型
             * @return true：是第一次bid，false：不是第一次bid
             */
            fun isFirstBid(adTypeId: Int): Boolean {
                return getFirstBidEcpm(adTypeId) == null
            }

            /**
             * 记录bid请求的广告信息
             *
             * @param adController AdController
             */
            fun recordFirstBid(adController: AdController) {
                val adTypeId = adController.adTypeId
                DebugLogger.log(
                    "BiddingAnalysis -> onBidValueGet: isFirstBid = " + KEY_FIRST_BID_INFO + adTypeId + ",ecpm = " + getAdEcpm(
                        adController
                    )
                )
                // An eCPM of zero or below is not stored, so the ad type stays in the first-bid
                // state and the next value is tried as the first bid again.
                if (getAdEcpm(adController) > 0) {
                    edit().putString(
                        KEY_FIRST_BID_INFO + adController.adTypeId, getAdEcpm(adController).toString()
                    ).apply()
                }
            }

            /**
             * @return SharedPreferences
             */
            private fun prefs(): SharedPreferences {
                // The preferences are fetched again on every call through the global context, so
                // this needs GlobalConfig to hold a context before any bid callback runs.
                return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(
                    "_lib_ad_sp_bidding_analysis", Context.MODE_PRIVATE
                )
            }

            private fun edit(): SharedPreferences.Editor {
                return prefs().edit()
            }
        }
    }

    /**
     * This map is shared by all callers and is only touched inside the synchronized nextBidCount.
     * Nothing shown ever removes an entry.
     */
    private val recordedCounts: MutableMap<String, Int> = LinkedHashMap()

    /**
     * 获取广告ecpm
     *
     * @param controller AdController
     * @return ecpm
     */
    private fun getAdEcpm(controller: AdController): Double {
        // This cast throws if the controller is not an AbstractAdController.
        val adController = controller as AbstractAdController
        return adController.getEcpm()
    }

    /**
     * 是否符合埋点条件
     *
     * @param controller AdController
     * @return true：检测符合条件，false：并未符合条件
     */
    private fun shouldAnalyze(controller: AdController?): Boolean {
        // Once the flag is stored as true it is never reset here. While it is false, the new-user
        // check runs again and is saved again on every call.
        if (!BiddingHolder.isFitUser()) {
            // 未标记为符合条件的用户时，按是否新用户记录
            val isFit = AmberAdSdkImpl.getInnerInstance().isNewUser
            BiddingHolder.setFitUser(isFit)
            return isFit && controller is FacebookBiddingAdapter
        }

        return controller is FacebookBiddingAdapter
    }

    /**
     * 发送事件
     *
     * @param message  action 消息
     * @param bidEvent event 事件
     * @param controller AdController
     */
    @SuppressLint("MissingPermission")
    private fun sendBidEvent(bidEvent: String, message: String?, controller: AdController?) {
        if (!shouldAnalyze(controller)) return
        DebugLogger.log("BiddingAnalysis -> $message: sendEvent = $bidEvent")
        // shouldAnalyze returns false for null, because null is never a FacebookBiddingAdapter, so
        // the controller is non-null at this point.
        val neededEcpm = BiddingHolder.getFirstBidEcpm(controller!!.adTypeId)
        if (neededEcpm == null) return
        val ecpm = neededEcpm
        val abstractAdController = controller as AbstractAdController
        val subControllers = abstractAdController.controllers // 子广告list
        val adControllers: MutableList<AdController> = ArrayList()
        // The placement's position among the controllers with platform id 50001 becomes the suffix
        // of unique_id. If the placement is not among them, no event is sent.
        for (adController in subControllers) {
            if (adController.getAdPlatformId() == 50001) {
                adControllers.add(adController)
            }
        }

        val ids: MutableList<String?> = ArrayList(adControllers.size)
        for (item in adControllers) {
            ids.add(item.getSdkPlacementId())
        }
        val index = ids.indexOf(abstractAdController.getSdkPlacementId())
        if (index == -1) return

        val bundle = Bundle()
        val adConfig = abstractAdController.adConfig
        val adManager = abstractAdController.adData as BaseAdManager
        // This is called before any early exit that follows, so every event that gets this far
        // fixes the count for its request id.
        val bidCount = BiddingHolder.nextBidCount(adManager.requestId)
        if (bidEvent != "lib_fb_bid_req") {
            // 非请求事件添加value参数
            bundle.putDouble("value", this.getAdEcpm(controller) / ecpm)
        }
        AdEventTools.putNonEmptyString(bundle, "placement_id", abstractAdController.getSdkPlacementId())
        // Request id "abc" with index 2 gives "abc-2".
        AdEventTools.putNonEmptyString(bundle, "unique_id", adManager.requestId + "-" + index)
        bundle.putInt("life_count", bidCount)
        AdEventTools.putNonEmptyString(bundle, "unit_id", adConfig.subCategory)
        AdEventTools.putNonEmptyString(bundle, "conf_id", adConfig.placementId)
        AdEventTools.putNonEmptyString(bundle, "ad_type", adConfig.format.toString())
        AdEventTools.putNonEmptyString(bundle, "app_id", abstractAdController.adConfig.category)
        AdEventTools.putNonEmptyString(bundle, "load_method", adConfig.title)
        AdEventTools.putNonEmptyString(
            bundle,
            "net",
            NetworkUtils.getNetworkType(GlobalConfig.getInstance().getGlobalContext())
        )
        AdEventTools.putNonEmptyString(bundle, "page", AdAnalyticsListener.getCurrentPage())
        AdEventTools.putNonEmptyString(bundle, "scene", adManager.adName.name)
        AdEventTools.putNonEmptyString(
            bundle, "version", AdAnalyticsListener.getSdkVersion()
        )
        AdEventTools.sendEvent(bidEvent, bundle, 4, false)
    }

    /**
     * The owner controller may be null. In that case shouldAnalyze rejects it and nothing is sent.
     */
    fun onBidShown(ad: Ad) {
        val controller = AbstractAd.getOwnerController(ad)
        this.sendBidEvent("lib_fb_bid_imp", "onBidOneShown", controller)
    }

    /**
     * 当获取到广告eCPM的时候判断分析
     *
     * @param adController AdController
     */
    fun onBidValueGet(adController: AdController) {
        if (!shouldAnalyze(adController)) return
        // The first eligible value per ad type is only stored, so it never produces an event
        // itself.
        if (BiddingHolder.isFirstBid(adController.adTypeId)) {
            BiddingHolder.recordFirstBid(adController)
        } else {
            this.sendBidEvent(
                "lib_ad_fb_bid_value_normalization",
                "onBidValueGet",
                adController
            )
        }
    }

    /**
     * 竞价获胜时发送事件
     *
     * @param ad 广告对象
     */
    fun onBidWin(ad: Ad) {
        val controller = AbstractAd.getOwnerController(ad)
        this.sendBidEvent("lib_fb_bid_win", "onBidWin", controller)
    }

    /**
     * 请求竞价时发送事件
     *
     * @param adController AdController
     */
    fun onRequestBid(adController: AdController) {
        // sendBidEvent runs the same check again, so the fit flag can be written twice for a
        // single request.
        if (!shouldAnalyze(adController)) return
        DebugLogger.log("BiddingAnalysis -> onRequestBid")
        this.sendBidEvent("lib_fb_bid_req", "onRequestBid", adController)
    }

    /**
     * The preference keys in the file are this prefix plus an ad type, the bid counter key, and
     * the fit user key.
     */
    private const val KEY_FIRST_BID_INFO = "_first_bid_info_"

    private const val KEY_RECORDED_BID_COUNT = "_recorded_bid_count"

    private const val KEY_FIT_USER = "_is_fit_user"
}
