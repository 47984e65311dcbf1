/*
 * Times one ad config load and reports the outcome as analytics events. Construction starts the
 * clock, reads the network type name and reads the first-send preference, asking AdPreferences to
 * disable it when it was set. A load failure reports at once. A load success only stores the
 * elapsed time, and its report comes from the later parse callback. Each report goes out as a
 * string map to StatisticalManager and EventReporter, and as a bundle through AdEventTools.
 */
package com.lanbelor.ads.utils

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.amber.lib.statistical.StatisticalManager
import com.lanbelor.ads.data.AdRequestData
import statistics.EventMapBuilder
import report.EventReporter
import ads.manager.AdPreferences

class ConfigLoadTracker(private val appContext: Context) {
    /**
     * Uses elapsed realtime, so wall-clock changes during the load do not skew the measured
     * durations.
     */
    private val startTime = SystemClock.elapsedRealtime()
    private var loadTime: Long = 0
    private var loadSuccess = false
    private val netTypeName = NetworkUtils.getNetTypeName(appContext)
    private val firstSend = AdPreferences.isStatisticalNeedSend(appContext)

    init {
        if (firstSend) {
            AdPreferences.disableStatisticalNeedSend(appContext)
        }
    }

    fun onLoadFailed(message: String?) {
        val now = SystemClock.elapsedRealtime()
        loadSuccess = false
        // Example: construction at 1000 ms and failure at 1750 ms give a load_time of 750.
        loadTime = now - startTime
        sendLoadResult(false, null, message)
    }

    fun onLoadSucceeded() {
        val now = SystemClock.elapsedRealtime()
        loadSuccess = true
        loadTime = now - startTime
    }

    /**
     * After a successful load, a parse failure still reports isSuccess true, and its message is
     * not added to the map, because reason is only written in the load-failure branch;
     * parseSuccess in the bundle is the only field that differs.
     */
    fun onParseFailed(message: String?) = sendLoadResult(false, null, message)

    fun onParseSucceeded(requestData: AdRequestData) = sendLoadResult(true, requestData, "")

    private fun sendLoadResult(parseSuccess: Boolean, requestData: AdRequestData?, message: String?) {
        val map = EventMapBuilder.createEventMap(appContext)
        map.put("isSuccess", loadSuccess.toString())
        map.put("firstSend", firstSend.toString())
        val totalTime: Long
        if (loadSuccess) {
            map.put("load_time", loadTime.toString())
            // totalTime runs from construction to this report, so it also covers parsing. Example:
            // a load of 750 ms with the report at 900 ms gives totalTime 900.
            totalTime = SystemClock.elapsedRealtime() - startTime
            map.put("totalTime", totalTime.toString())
        } else {
            map.put("load_time", loadTime.toString())
            map.put("reason", message ?: "")
        }
        StatisticalManager.getInstance().sendEvent(appContext, 16, "ad_config_load_time", map)
        EventReporter.getInstance().report(appContext, 32, "ad_config_load_time", map)

        val bundle = Bundle()
        bundle.putString("isSuccess", loadSuccess.toString())
        bundle.putString("parseSuccess", parseSuccess.toString())
        bundle.putString("firstSend", firstSend.toString())
        bundle.putLong("load_time", loadTime)
        // cc is added only when the config carries a non-empty ipCountry, and net only when a
        // network type name was found.
        if (requestData?.configure?.ipCountry?.isNotEmpty() == true) {
            val countryCode = requestData.configure?.ipCountry
            bundle.putString("cc", countryCode)
        }
        netTypeName?.run {
            bundle.putString("net", netTypeName)
        }
        AdEventTools.sendEvent("lib_ad_config_result", bundle, 4, false)
    }
}
