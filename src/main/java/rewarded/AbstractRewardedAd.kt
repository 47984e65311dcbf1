package rewarded

import ad.controller.AdController
import ad.params.AdLoadParams
import display.AdShowDelegate
import ads.cache.RewardedAd
import ads.chain.AbstractAd
import android.content.Context

/**
 * Base of a network's rewarded video: one load, reported once to the owner (mLoadResultReported),
 * and its show events through the reward listener.
 */
abstract class AbstractRewardedAd(context: Context, owner: AdController) : AbstractAd(context, owner), RewardedAd {

    /**
     * The network unit the ad is loaded from (the test unit on a test device).
     */
    protected val mPlacementId: String = effectivePlacementId

    protected val mExtraParams: AdLoadParams? = config.mediaSettings

    /**
     * Set by the first load result, success or failure; later results are dropped.
     */
    protected var mLoadResultReported = false

    protected val mShowDelegate = AdShowDelegate()

    abstract val rewardListener: AdShowDelegate

    abstract fun loadAd()

    abstract fun isAdReady(): Boolean

    fun getShowDelegate(): AdShowDelegate? = rewardListener

    /**
     * The last step of releasing the ad: its attached listeners hear of it.
     */
    protected fun finishRelease() {
        dispatchAttached()
    }
}
