/*
 * Sends ad revenue (ecpm) events to analytics backends. When the companion loads, a controller
 * built from a fixed list of event names is handed to FirebaseEvent. sendEcpmEvent converts the
 * value and currency with AdEventSender and copies the extras into a bundle, shortening long
 * values. It sends the bundle to StatisticalManager and passes the raw ecpm with USD to
 * FacebookEvent. When report is set, it also sends the extras map, with value, currency and
 * precision added, to EventReporter. Exceptions thrown inside the send blocks are caught and
 * dropped.
 */
package com.lanbelor.ads.utils

import android.annotation.SuppressLint
import android.os.Bundle
import com.amber.lib.config.GlobalConfig
import com.amber.lib.statistical.StatisticalManager
import com.amber.lib.statistical.facebook.FacebookEvent
import com.amber.lib.statistical.firebase.FirebaseEvent
import com.amber.lib.statistical.firebase.extra.EventControllerAlways
import com.lanbelor.ads.AmberAdSdk
import report.EventReporter
import ad.revenue.AdEventSender
import java.math.BigDecimal
import java.util.Currency
import java.util.LinkedHashMap

class EcpmEventTools {

    companion object {

        /**
         * Runs once, when the companion is first used, so the controller is in place before any
         * event from this class is sent.
         */
        init {
            /**
             * 只接收以下 FAE 的 ecpm 事件。
             * 若要添加其它 3 方平台的 ecpm 事件，对应添加接收列表即可。
             */
            val alwaysEventList = listOf(
                    "ecpm_user_ad_value_ac25_02",
                    "ecpm_user_ad_value_ac25_03",
                    "ecpm_user_ad_value_ac25_05",
                    "ecpm_user_ad_value_ac25_08",
                    "ecpm_user_ad_value_ac25_1",
                    "ecpm_user_ad_value_ac25_15",
                    "ecpm_user_ad_value_ac25_2",
                    "ecpm_user_ad_value_ac25_25",
                    "ecpm_user_ad_value_ac25_3",
                    "ecpm_user_ad_value_ac25_35",
                    "ecpm_user_ad_value_ac25_4",
                    "ecpm_user_ad_value_ac25_45",
                    "ecpm_user_ad_value_new",
                    "ecpm_user_ad_value_ac30_05_new"
            )
            FirebaseEvent.t().s(EventControllerAlways(alwaysEventList))
        }

        private fun logDebug(eventName: String, bundle: Bundle?) {
            DebugLogger.log("FAE_ECPM==>eventName:$eventName,bundle:$bundle")
        }

        @JvmStatic
        fun logEvent(eventName: String) {
            // Forwards the name to the event callback in the SDK's initial config when one is set,
            // then sends it with no bundle.
            val initialConfig = AmberAdSdk.getInstance().initialConfig
            initialConfig?.eventCallback?.onEvent(eventName, null)
            sendEventToStatistics(eventName, null)
        }

        @SuppressLint("MissingPermission")
        fun sendEventToStatistics(eventName: String, bundle: Bundle?) {
            val appContext = GlobalConfig.getInstance().globalContext
            try {
                // The event is sent to positions 4 and 16, with an empty bundle substituted for
                // null; catching Throwable means even errors raised here do not reach the caller.
                StatisticalManager.getInstance().sendEvent(appContext, 4, eventName, bundle ?: Bundle())
                StatisticalManager.getInstance().sendEvent(appContext, 16, eventName, bundle ?: Bundle())
                logDebug(eventName, bundle)
            } catch (throwable: Throwable) { }
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun sendEcpmEvent(eventName: String, ecpmValue: Double, currency: String?, extras: HashMap<String, String>? = null, precisionType: Int = 0, report: Boolean = false) {
            val appContext = GlobalConfig.getInstance().globalContext
            val bundle = Bundle()

            // The pair's first item is the value and its second the currency string; both go into
            // the bundle and, when reporting, into the map.
            val convertCurrency = AdEventSender.convertCurrency(eventName, ecpmValue, currency)

            bundle.putDouble("value", convertCurrency.first)
            bundle.putString("currency", convertCurrency.second)

            // With no extras a fresh map is used. When the caller passes extras, the report branch
            // below writes value, currency and precision_type into that same map.
            val extra = extras ?: LinkedHashMap<String, String>()

            extra.keys.forEach { key ->
                val value = extra[key]
                // Values longer than 99 characters are cut to their first 98. Example: a
                // 120-character value keeps indices 0 to 97, while a value of exactly 99
                // characters is kept whole.
                bundle.putString(key, if ((value?.length ?: 0) > 99) value?.substring(startIndex = 0, endIndex = 98) else value)
            }
            try {
                StatisticalManager.getInstance().sendEvent(appContext, 4, eventName, bundle)
                // Receives the unconverted ecpmValue with a fixed USD currency, whatever the
                // conversion above produced.
                FacebookEvent.s().e(appContext, BigDecimal.valueOf(ecpmValue), Currency.getInstance("USD"))
                logDebug(eventName, bundle)
            } catch (throwable: Exception) { }

            // report defaults to false, so logEcpmEvent sends only to StatisticalManager and
            // FacebookEvent and never reaches EventReporter.
            if (report) {
                extra["value"] = convertCurrency.first.toString()
                extra["currency"] = convertCurrency.second
                // precisionType is stored as a string, so the default of 0 arrives as "0".
                extra["precision_type"] = precisionType.toString()

                try {
                    EventReporter.getInstance().report(appContext, 32, eventName, extra)
                } catch (throwable: Exception) { }
            }
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun logEcpmEvent(eventName: String, ecpmValue: Double, currency: String?) = sendEcpmEvent(eventName, ecpmValue, currency)
    }
}
