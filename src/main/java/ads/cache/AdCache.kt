/*
 * Keeps leftover ads in a process-wide priority queue so that a later request can reuse one
 * instead of loading again. cacheAd admits an ad only outside test mode, when the cache strategy
 * is on for its ad type, it is a CacheableAd and its platformId is 50002 or 50001; any other ad is
 * destroyed. getCachedAd serves only managers whose adType is 3. It pops ads in CachedAd order,
 * destroys stale ones and returns the first fresh one. Both paths send ad_cache_put or
 * ad_cache_get events.
 */
package ads.cache

import android.os.Bundle
import android.os.SystemClock
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.test.TestModeHelper
import com.lanbelor.ads.utils.AdEventTools
import com.lanbelor.ads.utils.DebugLogger
import ads.base.BaseAdManager
import ads.chain.AbstractAd
import ad.controller.AbstractAdController
import ads.release.AdDestroyer
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

object AdCache {

  private val cacheQueue = PriorityQueue<CachedAd>()

  fun cacheAd(ad: Ad?) {
    if (TestModeHelper.getInstance().isTestMode) {
      AdDestroyer.destroyAd(ad)
      return
    }
    if (ad != null) {
      if (AmberAdSdk.isEnableCacheStrategy(ad.adTypeId) && ad is CacheableAd && listOf(
              50002, 50001
          ).contains(ad.platformId)
      ) {
        cacheQueue.add(CachedAd(ad))
        AdEventTools.sendEvent("ad_cache_put", Bundle().apply {
          putString("ads_pid", ad.appPlacementId.toString())
          putString("pid", ad.placementId.toString())
        })
        DebugLogger.log("ReuseDiscardAdCore put ${ad.appPlacementId},${ad.placementId},total cached ${cacheQueue.size}")
      } else {
        AdDestroyer.destroyAd(ad)
      }
    }
  }

  fun getCachedAd(adManager: BaseAdManager?): CacheableAd? {
    if (TestModeHelper.getInstance().isTestMode) {
      return null
    }
    if (adManager == null) {
      return null
    }
    if (adManager.adType != 3) {
      return null
    }
    val appPlacementId = adManager.adKey
    // hit stays "false" unless a fresh ad is found, so the single event sent after the loop
    // reports a miss.
    val eventParams = Bundle().apply {
      putString("ads_pid", appPlacementId)
      putString("hit", "false")
    }
    while (cacheQueue.isNotEmpty()) {
      val cachedAd = cacheQueue.poll() ?: break
      if (cachedAd.isFresh()) {
        eventParams.putString("hit", "true")
        eventParams.putString("pid", cachedAd.getAd().placementId.toString())
        AdEventTools.sendEvent("ad_cache_get", eventParams)
        DebugLogger.log("ReuseDiscardAdCore hit success ${appPlacementId},${cachedAd.getAd().placementId}")
        return cachedAd.getAd()
      } else {
        cachedAd.getAd().destroy()
      }
    }
    AdEventTools.sendEvent("ad_cache_get", eventParams)
    DebugLogger.log("ReuseDiscardAdCore hit failure ${appPlacementId}")
    return null
  }

  private class CachedAd(private val ad: CacheableAd) : Comparable<CachedAd> {

    /**
     * The cast requires every cached ad to be an AbstractAd.
     */
    private val createdAt = (ad as AbstractAd).timing.createdTime

    private fun getPrice(target: Ad): Double {
      return (AbstractAd.getOwnerController(target) as AbstractAdController).ecpm
    }

    private fun getRank(target: Ad): Int {
      // Rank is the ad's position among its owner controllers' sdkPlacementIds for the two cached
      // platforms; an id missing from that list gets -1 and sorts before rank 0.
      return AbstractAdController.getOwnerControllers(target).filter { listOf(50002, 50001).contains(it.platformId) }.map { it.sdkPlacementId }
          .indexOf((target as AbstractAd).sdkPlacementId)
    }

    // Lower rank first, then higher eCPM, then older ads.
    override fun compareTo(other: CachedAd): Int {
      val rank = getRank(ad).compareTo(getRank(other.ad))
      if (rank != 0) {
        return rank
      }
      val otherEcpm = getPrice(other.ad)
      val ecpm = getPrice(ad)
      if (otherEcpm > ecpm) {
        return 1
      }
      if (otherEcpm < ecpm) {
        return -1
      }
      return createdAt.compareTo(other.createdAt)
    }

    fun getAgeMinutes(): Long {
      // Age is truncated to whole minutes: an age of 30 min 59 s reads as 30 and still counts as
      // fresh, while 31 min does not.
      return TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - createdAt)
    }

    fun getAd(): CacheableAd {
      return ad
    }

    fun isFresh(): Boolean {
      return getAgeMinutes() <= 30
    }
  }
}
