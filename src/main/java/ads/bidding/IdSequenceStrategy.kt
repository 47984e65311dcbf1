package ads.bidding

import ad.controller.AdController

/**
 * 根据广告 step 顺序判断的策略
 */
internal class IdSequenceStrategy : BiddingCallback {
    private var nextId = 0
    private var bestId = Int.MAX_VALUE
    private val loadedIds = mutableSetOf<Int>()
    private var isLatestBest = true


    override fun runOnMain(runnable: Runnable?) {
    }

    /**
     * Records the controller's step and advances the next expected ID
     * past every step already recorded.
     * @param controller Ad controller whose step is recorded
     */
    override fun register(controller: AdController) {
        // Steps may arrive in any order, and nextId becomes the smallest step not yet registered.
        // Example: steps 1 then 0 give nextId 2.
        loadedIds += controller.adStep
        while (loadedIds.contains(nextId)) {
            nextId++
        }
    }

    override fun unregister(controller: AdController?) {
    }

    override fun isRunning(): Boolean {
        // True when the best loaded step equals the lowest step not yet registered.
        return bestId == nextId
    }


    override fun start(controller: AdController) {
        // A lower step replaces the best; an equal step does not.
        isLatestBest = controller.adStep < bestId
        if (isLatestBest) {
            bestId = controller.adStep
        }
    }

    override fun isReady(): Boolean {
        return isLatestBest
    }

}
