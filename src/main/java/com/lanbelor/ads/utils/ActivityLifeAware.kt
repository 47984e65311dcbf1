/*
 * Keeps a process-wide record of live activities by serving as the activity lifecycle callbacks,
 * plus a foreground flag driven by the process lifecycle. Activities join a list on create and
 * leave it on destroy. Create, start and resume each make the activity the top one, but only
 * resume sets the resumed activity, and create and start clear it. Pause and stop clear it only
 * for the top activity. Destroying the top activity promotes the last tracked one.
 */
package com.lanbelor.ads.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 必须先注册才能监听 Activity 的生命周期
 * {@link Application.registerActivityLifecycleCallbacks}
 */
internal object ActivityLifeAware : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()
    private var activityCount = 0
    private var topActivity: Activity? = null
    private var appInForeground = false
    private var resumedActivity: Activity? = null

    /**
     * Runs on first access to the object; process ON_START and ON_STOP, not per-activity events,
     * toggle the foreground flag.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                appInForeground = true
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private fun onAppBackground() {
                appInForeground = false
            }
        })
    }

    /**
     * Returns a copy, so callbacks that arrive later do not change the list a caller already
     * holds.
     */
    fun getActivities() = activities.toList()

    fun getTopActivity() = topActivity

    fun getResumedActivity() = resumedActivity

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        topActivity = activity
        activityCount++
        resumedActivity = null
    }

    override fun onActivityStarted(activity: Activity) {
        topActivity = activity
        resumedActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = activity
        resumedActivity = activity
    }

    /**
     * The top-activity check keeps a late pause of the previous activity from wiping the new one:
     * after B resumes, A pausing leaves the resumed activity as B.
     */
    override fun onActivityPaused(activity: Activity) {
        if (topActivity == activity) {
            resumedActivity = null
        }
    }

    /**
     * Same guard as pause; a stop for an activity that is no longer on top leaves the resumed
     * activity untouched.
     */
    override fun onActivityStopped(activity: Activity) {
        if (topActivity == activity) {
            resumedActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        activityCount--
        if (topActivity == activity) {
            resumedActivity = null
            topActivity = activities.lastOrNull()
        }
        // A destroyed top activity is replaced by the most recent tracked one, and cleared once none remains.
        if (activities.isEmpty()) {
            topActivity = null
        }
    }
}
