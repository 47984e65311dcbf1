/*
 * Sends analytics events through StatisticalManager using the global application context. Each
 * send first records the event name with EventLogUtils, then hands name, position, flag and bundle
 * to StatisticalManager, then writes a debug log line. The public entry points differ only in the
 * flag they pass: logEvent and logEventWithType send unflagged, while logEventFlagged sends
 * flagged. The position defaults to 4.
 */
package com.lanbelor.ads.utils

import android.os.Bundle
import android.text.TextUtils
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager

class AdEventTools {

    companion object {

        private fun logDebug(eventName: String, bundle: Bundle?) {
            DebugLogger.log("AdEventTools==>eventName:$eventName,bundle:$bundle")
        }

        @JvmStatic
        fun logEvent(eventName: String, bundle: Bundle?) = logEventWithType(eventName, bundle)

        fun logEventWithType(eventName: String, bundle: Bundle? = null, eventPosition: Int = 4) = sendEvent(eventName, bundle, eventPosition, false)

        @JvmStatic
        fun logEventFlagged(eventName: String, bundle: Bundle?) = sendEvent(eventName, bundle)

        /**
         * The name is recorded before the send, so it stays recorded even if StatisticalManager
         * throws.
         */
        @JvmStatic
        fun sendEvent(eventName: String, bundle: Bundle? = null, eventPosition: Int = 4, flagged: Boolean = true) {

            EventLogUtils.record(eventName)

            val appContext = GlobalConfig.getInstance().globalContext
            StatisticalManager.getInstance().sendEvent(appContext, eventPosition, flagged, eventName, bundle)
            logDebug(eventName, bundle)
        }

        @JvmStatic
        fun putNonEmptyString(bundle: Bundle?, key: String?, value: String?) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && bundle != null) {
                bundle.putString(key, value)
            }
        }
    }
}
