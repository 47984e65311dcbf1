/*
 * Runs an ad SDK's initialization once and delivers its result to every caller that asked for it.
 * loadAd records the caller's listener, tells it that start has happened, and calls the subclass's
 * doInitialize only before any attempt or after a failed one. The subclass must then call
 * notifyInitSuccess or notifyInitFailure. Each of these sets the state and hands the result to the
 * listeners waiting at that moment, and each listener hears a result at most once. createAdapter
 * passes the work to the subclass's buildAd, and the extras Bundle is made lazily.
 */
package app.ads.base

import android.content.Context
import android.os.Bundle
import ad.config.AdConfig
import ad.controller.AdController
import ads.base.BaseAdManager
import ads.init.InitError
import ads.init.InitListener
import ads.manager.AdInstance
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseAdProvider : AdProvider {
    /**
     * A copy-on-write list lets the notify methods walk the listeners while loadAd adds to it from
     * another thread.
     */
    private val listeners = CopyOnWriteArrayList<InitCallback>()
    /**
     * Volatile so isInitialized sees the newest state without taking the lock.
     */
    @Volatile
    private var state: InitState = InitState.NOT_INITIALIZED
    private var extrasBundle: Bundle? = null

    override fun getAdFormat(): Int = placementType

    val isInitialized: Boolean
        get() = state == InitState.INITIALIZED_SUCCESS

    protected abstract fun doInitialize(context: Context, appId: String?)

    @Synchronized
    final override fun loadAd(context: Context, priority: Int, appId: String?, callback: InitListener?) {
        callback?.run {
            InitCallback(priority, this).let {
                // Start is reported before the listener is added, so it always gets onInitStart
                // before any result.
                it.notifyStarted()
                listeners.add(it)
            }
        }

        // Initialization runs once; a failed attempt may be retried.
        when (state) {
            InitState.NOT_INITIALIZED, InitState.INITIALIZED_FAILURE -> {
                state = InitState.INITIALIZING
                doInitialize(context, appId)
            }

            InitState.INITIALIZED_SUCCESS -> {
                // Once initialized, the listener just added gets its success at once, during this
                // same call.
                notifyInitSuccess()
            }

            // Already initializing: the listener stays in the list until the subclass reports a
            // result.
            InitState.INITIALIZING -> {

            }
        }
    }

    protected fun notifyInitFailure(initError: InitError) {
        state = InitState.INITIALIZED_FAILURE

        for (callback in listeners.toList()) {
            // remove succeeds for only one caller, so a listener reached by two notify calls at
            // the same time is told only once.
            if (listeners.remove(callback)) {
                callback.notifyFailure(initError)
            }
        }
    }

    protected fun notifyInitSuccess() {
        state = InitState.INITIALIZED_SUCCESS

        for (callback in listeners.toList()) {
            if (listeners.remove(callback)) {
                callback.notifyReady()
            }
        }
    }

    final override fun createAdapter(adManager: AdInstance, config: AdConfig): AdController? {
        // Throws ClassCastException if the instance is not a BaseAdManager.
        return buildAd(adManager as BaseAdManager, config)
    }

    protected abstract fun buildAd(adManager: BaseAdManager, config: AdConfig): AdController?

    @Synchronized
    final override fun getExtras(): Bundle {
            // Made on the first call and kept, so every caller edits the same Bundle.
            return extrasBundle ?: Bundle().also {
                extrasBundle = it
            }
        }

    private class InitCallback(private val priority: Int, private val callback: InitListener?) {
        fun notifyFailure(initError: InitError) {
            callback?.onInitFailure(priority, initError)
        }

        fun notifyStarted() {
            callback?.onInitStart()
        }

        fun notifyReady() {
            callback?.onInitSuccess(priority)
        }
    }

    enum class InitState(private val code: Int) {
        NOT_INITIALIZED(0),
        INITIALIZING(1),
        INITIALIZED_SUCCESS(2),
        INITIALIZED_FAILURE(3)
    }
}
