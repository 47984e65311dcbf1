/*
 * Matches loaded ads against a sorted order of non-bidding controllers and sends bidding ads their
 * winning or losing price. The constructor splits the controllers: bidding-platform ones wait in a
 * pending set and the rest are sorted. When a bidding ad reports success through its event
 * listener, its controller moves to loadedControllers, its eCPM is recorded, it is inserted into
 * the sorted list, and then the callback set by runOnMain runs. start, register and unregister
 * report load success, load failure and the winner; each ends in refreshPendingPrices, which reads
 * ecpmMap, topController and the sorted order to push prices, while WinRateDelegate is told of
 * every event.
 */
package ads.bidding

import ad.controller.AbstractAdController
import ad.controller.AdController
import ads.cache.Ad
import ads.container.ControllerAdLoader
import ads.loader.BaseAdLoader
import ads.protocol.AdEvent
import ads.protocol.AdEventSink
import ads.protocol.AdRevenueInfo
import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore
import com.lanbelor.ads.bidding.BidErrorCodes
import com.lanbelor.ads.utils.DebugLogger

/**
 * 按排序与竞价结果匹配广告，并向竞价广告回传胜出/竞败价格
 */
@Suppress("MemberVisibilityCanBePrivate")
internal open class BiddingAdMatcher(
    private val loadStrategy: BaseAdLoader<Ad>,
    controllers: List<AdController>,
) : BiddingCallback {
    /**
     * biddingControllers holds bidding controllers whose result has not arrived yet. Entries leave
     * on bidding success or in register, so an empty set means every bid has resolved.
     */
    private val controllers: List<AdController> = controllers
    private val biddingControllers: MutableSet<AdController> = mutableSetOf<AdController>().apply {
        controllers.filterTo(this) {
            isBiddingPlatform(it.adPlatformId)
        }
    }
    /**
     * 排序后的控制器列表
     *
     */
    private val sortedControllers: MutableList<AdController> = sortControllers(controllers) as MutableList<AdController>

    /**
     * 竞价成功的控制器
     */
    private val loadedControllers = mutableListOf<AdController>()

    /**
     * 最近一次加载成功的广告是否排在当前最优广告之前
     */
    private var canContinue = true

    /**
     * 当前排序最靠前的已加载广告
     */
    private var topController: AdController? = null

    /**
     * 竞价广告插入排序列表后执行的回调
     */
    private var callback: Runnable? = null

    /**
     * Keyed by the ad instance (loadedAd for a ControllerAdLoader), not by the controller.
     * recordEcpm fills it once per key, and computeAdjustedEcpm scans it for its maximum.
     */
    private val ecpmMap: MutableMap<AdController, Double> = mutableMapOf()

    /**
     * 加载跟踪
     *
     */
    private val loadTracker = WinRateDelegate(controllers)


    /**
     * 为每个竞价控制器的广告注册竞价结果监听
     */
    init {
        // Iterates a copy, so removals that the listeners make from biddingControllers do not
        // disturb this loop.
        biddingControllers.toList().forEach {
            // The listener goes on the loaded ad when the controller wraps one, so the callbacks
            // report that ad and not the wrapper.
            val adInstance = if (it is ControllerAdLoader) it.loadedAd else it
            (adInstance as AdEventSink).setEventListener(object : AdEvent {
                override fun onBiddingFailure(controller: AdController, msg: String?) {
                    loadTracker.onBiddingFailure(controller, msg)
                }

                override fun onBiddingSuccess(controller: AdController) {


                    updateNeighborPrices(controller)


                    /**
                     * 找到该竞价结果对应的控制器
                     */
                    for (bidding in biddingControllers) {
                        // The callback reports the ad instance, so each pending controller is
                        // unwrapped the same way as at registration before comparing.
                        if (controller != (if (bidding is ControllerAdLoader) bidding.loadedAd else bidding)) {
                            continue
                        }
                        logMatcherState("Bidding success=>", bidding)

                        loadedControllers += bidding
                        recordEcpm(bidding)
                        // The loop breaks right after this removal, so the iterator over
                        // biddingControllers is never advanced past the change.
                        biddingControllers.remove(bidding)
                        // 插入排序列表后触发回调
                        if (addToSorted(bidding)) {
                            callback?.run()
                        }
                        break
                    }

                    loadTracker.onBiddingSuccess(controller)
                }
            })
        }
    }

    /**
     * 非竞价且有 eCPM 的控制器，用于计算相邻价格
     */
    private val virtualControllers: MutableSet<AdController> = controllers.filterTo(mutableSetOf()) {
        // calculateEcpm gives -1.0 for a non-positive eCPM, so only non-bidding controllers with a
        // positive eCPM seed the neighbor-price pool.
        !isBiddingPlatform(it.adPlatformId) && calculateEcpm(it) > 0
    }

    override fun runOnMain(runnable: Runnable?) {
        callback = runnable
    }

    /**
     * Handles a load failure. It drops the controller from the sorted order and from the pending
     * bids, then reprices the already loaded bidding ads against the shortened order.
     */
    override fun register(controller: AdController) {
        logMatcherState("notifyAdLoadFailure=>", controller)
        sortedControllers.remove(controller)

        if (biddingControllers.remove(controller)) {
            logMatcherState("Bidding failure=>", controller)
        }
        refreshPendingPrices()

        loadTracker.onLoadFailure(controller)
    }

    /**
     * Records the winning controller, or clears it on null. When loadStrategy.type is not 2,
     * refreshPendingPrices then gives the winner the winning price and every other loaded bidding
     * ad a losing price.
     */
    override fun unregister(controller: AdController?) {
        biddingWinner = controller
        refreshPendingPrices()
    }


    private var biddingWinner: AdController? = null


    override fun isRunning(): Boolean {
        // True only when no bid is pending and the top loaded ad is first in the sorted order,
        // meaning the best-ranked ad has loaded and no bid can still be inserted.
        return biddingControllers.size <= 0 && sortedControllers.size != 0 && topController == sortedControllers[0]
    }

    override fun start(controller: AdController) {
        logMatcherState("notifyAdLoadSuccess=>", controller)
        // indexOf returns -1 for a null topController and for a controller absent from the list.
        // Example: top at index 3 and this controller at 1 gives true, and this becomes the top;
        // at 5 gives false, and the top stays. An absent controller gives -1 and so also becomes
        // the top.
        val currentTopIndex = sortedControllers.indexOf(topController)
        val targetIndex = sortedControllers.indexOf(controller)
        // 是否排在当前最优广告之前
        canContinue = currentTopIndex == -1 || targetIndex < currentTopIndex

        if (canContinue) {
            topController = controller
        }

        recordEcpm(controller)
        refreshPendingPrices()

        loadTracker.onLoadSuccess(controller)
    }

    /**
     * Reports whether the latest start call moved the top.
     */
    override fun isReady(): Boolean {
        return canContinue
    }

    companion object EcpmCalculator {
        fun calculateEcpm(_controller: AdController): Double {
            // Casts every controller to AbstractAdController. A zero or negative eCPM maps to
            // -1.0, the value used throughout for no price.
            val ecpm = (_controller as AbstractAdController).ecpm
            return if (ecpm <= 0) -1.0 else ecpm
        }
    }

    open fun isBiddingPlatform(id: Int): Boolean {
        return BidErrorCodes.isKnownCode(id)
    }

    /**
     * Bidding-platform controllers are left out here; they join the order one at a time through
     * addToSorted when their bid succeeds.
     */
    open fun sortControllers(controllers: List<AdController>): List<AdController> {
        return SortAlgorithmCore.sort(controllers.filterNot {
            BidErrorCodes.isKnownCode(it.adPlatformId)
        })
    }


    private fun recordEcpm(controller: AdController?) {
        // && binds before ||, so this records any known bidding platform except 50043, plus 50002
        // whether it is known or not.
        if (controller != null && (controller.adPlatformId != 50043 && BidErrorCodes.isKnownCode(controller.adPlatformId) || controller.adPlatformId == 50002)) {

            var _controller = if (controller is ControllerAdLoader) {
                controller.loadedAd
            } else {
                controller
            }

            _controller?.apply {
                // The first price recorded for an ad is kept, and later calls for the same ad do
                // nothing.
                if (ecpmMap.containsKey(this)) {
                    return@apply
                }

                // For platform 50001 the stored value comes from AdRevenueInfo.virtualEcpm instead
                // of the controller's own eCPM.
                if (adPlatformId == 50001) {
                    ecpmMap[this] = (this as AdRevenueInfo).virtualEcpm
                    DebugLogger.debug("Pangle Bidding -> PlatformId = 50001 VirtualEcpm = ${ecpmMap[this].toString()}")
                } else {
                    ecpmMap[this] = calculateEcpm(this)
                    DebugLogger.debug("Pangle Bidding -> PlatformId = ${controller.adPlatformId} ecpm = ${ecpmMap[this].toString()}")
                }
            }
        }
    }

    /**
     * With loadStrategy.type other than 2, the candidate is whoever unregister named. With type 2,
     * it is the top loaded ad, but only once all bids are in and that ad heads the sorted order.
     */
    private fun selectCandidate(): AdController? {
        return if (loadStrategy.type != 2) {
            biddingWinner
        } else if (biddingControllers.isEmpty() && topController != null &&
            sortedControllers.isNotEmpty() && topController == sortedControllers[0]
        ) {
            topController
        } else {
            null
        }
    }

    private fun computeAdjustedEcpm(controller: AdController, isWinningAd: Boolean): Double {
        // Only platform 50043 gets a computed price; every other ad is sent -1.0.
        if (controller.adPlatformId != 50043) {
            return -1.0
        }

        // Starts from the highest eCPM recorded across all ads in ecpmMap, or -1.0 when none is
        // recorded.
        val maxEntry = ecpmMap.maxByOrNull { it.value }
        var adjustedEcpm = maxEntry?.value ?: -1.0

        if (isWinningAd) {
            // 最高 ecpm 属于平台 50001 且高于自身 ecpm 时，取自身 ecpm 的 0.99 倍
            if (maxEntry != null && maxEntry.key.adPlatformId == 50001 && maxEntry.value > calculateEcpm(controller)) {
                // Example: highest recorded 5.0 from platform 50001 and own eCPM 4.0 gives a
                // winning price of 3.96. In any other case the winning price is the highest
                // recorded value.
                adjustedEcpm = calculateEcpm(controller) * 0.99
            }
        } else {
            // 候选广告属于平台 50001 且最高 ecpm 低于自身 ecpm 时，取自身 ecpm 的 1.1 倍
            val selectCandidate = selectCandidate()
            if (selectCandidate != null && maxEntry != null && selectCandidate.adPlatformId == 50001 && maxEntry.value < calculateEcpm(controller)) {
                // Example: candidate on platform 50001, highest recorded 3.0 and own eCPM 4.0
                // gives a losing price of 4.4. In any other case the losing price stays the
                // highest recorded value.
                adjustedEcpm = calculateEcpm(controller) * 1.1
            }
        }

        return adjustedEcpm
    }

    /**
     * 添加到 sorted 有序控制器
     * 只插入竞价平台的 [controller]
     */
    private fun addToSorted(controller: AdController): Boolean {
        if (!isBiddingPlatform(controller.adPlatformId)) {
            return false
        }

        val index = SortAlgorithmCore.findInsertIndex(sortedControllers, controller)
        sortedControllers.add(index, controller)
        return true
    }

    class EcpmComparator : Comparator<AdController> {
        override fun compare(a: AdController, b: AdController): Int {
            // The arguments are swapped, so sorting is by descending eCPM and entries priced at
            // -1.0 fall to the end.
            return compareValues(calculateEcpm(b), calculateEcpm(a))
        }
    }

    private fun logMatcherState(msg: String, controller: AdController?) {
        controller?.apply {
            DebugLogger.info("BiddingAdMatcher==>$msg index:${sortedControllers.indexOf(this)},step:${adStep},platform:${platformName},ecpm:${(this as AbstractAdController).ecpm}")
        }
    }

    /**
     * 更新相邻广告价格信息的方法
     *
     */
    private fun updateNeighborPrices(controller: AdController) {

        // Only 50001 ads get neighbor prices. The ad stays in the pool, so later 50001 ads see it
        // as a neighbor.
        if (controller.adPlatformId != 50001) {
            return
        }
        virtualControllers += controller

        val sortedVirtualControllers = virtualControllers.toList().sortedWith(EcpmComparator())
        // The previous entry has the next higher eCPM and the next entry the next lower one; a
        // missing side is sent as a null name and -1.0. Example: pool eCPMs 6, 4 and 2 with this
        // ad at 4 gives previous 6 and next 2.
        val index = sortedVirtualControllers.indexOf(controller)

        var prevAdName: String? = null
        var prevAdPrice = -1.0

        val lastIndex = index - 1
        if (lastIndex >= 0) {
            sortedVirtualControllers[lastIndex].apply {
                prevAdName = name
                prevAdPrice = calculateEcpm(this)
            }
        }

        var nextAdName: String? = null
        var nextAdPrice = -1.0

        val nextIndex = index + 1
        if (nextIndex < sortedVirtualControllers.size) {
            sortedVirtualControllers[nextIndex].apply {
                nextAdName = name
                nextAdPrice = calculateEcpm(this)
            }
        }

        // The controller here is the ad instance delivered by the listener, so the check is made
        // on that object.
        if (controller is AdEventSink) {
            controller.setNeighborPrices(
                prevAdName,
                prevAdPrice,
                nextAdName,
                nextAdPrice
            )
        }
    }


    /**
     * 刷新已竞价成功广告的胜出/竞败价格
     */
    private fun refreshPendingPrices() {
        // 如果 loadedControllers 是空的，那么不执行任何操作
        if (loadedControllers.isEmpty()) {
            return
        }
        // loadStrategy 类型不是 2 的情况下
        if (loadStrategy.type != 2) {
            // Nothing is priced until some ad has loaded through start.
            val top = topController ?: return

            val listIterator = loadedControllers.toList().listIterator()
            while (listIterator.hasNext()) {
                val controller = listIterator.next()

                // 获取对应的广告实例
                val adInstance =
                    if (controller is ControllerAdLoader) controller.loadedAd else controller
                if (adInstance !is AdEventSink) {
                    continue
                }


                // 如果有赢家决定
                if (biddingWinner != null) {
                    // With a named winner, every loaded bidding ad gets a price regardless of
                    // rank: the winner gets the winning price and the rest get the losing price.
                    if (biddingWinner == controller) {
                        adInstance.setWinningPrice(computeAdjustedEcpm(adInstance, true))
                    } else {
                        adInstance.setLosingPrice(computeAdjustedEcpm(adInstance, false))
                    }
                } else if (sortedControllers.indexOf(top) < sortedControllers.indexOf(controller)) {
                    // 此处“top”本身是有意义的，因为如果 biddingWinner 为空，
                    // 则我们要找出所提供的控制器比当前顶部控制器更低级
                    adInstance.setLosingPrice(computeAdjustedEcpm(adInstance, false))
                }
            }
        } else if (biddingControllers.isEmpty()) {
            // loadStrategy 类型是 2 且所有竞价已结束的情况下
            val top = topController ?: return
            // With type 2, prices go out only after all bids resolve. An ad wins only if it is
            // both the top loaded ad and first in the sorted order.
            loadedControllers.toList().forEach {
                val controller = if (it is ControllerAdLoader) it.loadedAd else it

                if (controller !is AdEventSink) {
                    return@forEach
                }

                if (top == it && sortedControllers[0] == it) {
                    controller.setWinningPrice(computeAdjustedEcpm(controller, true))
                } else {
                    // Ads ranked above the top loaded ad, or absent from the order (index -1), get
                    // no price in this pass.
                    if (sortedControllers.indexOf(top) < sortedControllers.indexOf(it)) {
                        controller.setLosingPrice(computeAdjustedEcpm(controller, false))
                    }
                }
            }
        }
    }

}
