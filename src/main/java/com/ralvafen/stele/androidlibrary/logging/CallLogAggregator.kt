/*
 * Builds one CallLog over a call's life from lifecycle events and saves a copy through AppConf
 * after each change, so an up-to-date summary is always stored. onCallStarted sets the start,
 * onCallJoined records the wait, onQualityChanged adds samples, and onCallEndedBy writes the log
 * text and clears the stored summary. Each event also moves the end time forward, so the length
 * grows with every event.
 */
package com.ralvafen.stele.androidlibrary.logging

import android.os.Build
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.CallType
import timber.log.Timber
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * One instance serves one call, because callLog and the quality samples are never reset.
 */
class CallLogAggregator(private val appConf: AppConf) {

    private val callLog = CallLog()
    private val callQualityOverTime: MutableMap<LocalDateTime, Int> = mutableMapOf()

    init {
        // Clears any summary left in AppConf before filling in the fields that stay fixed for the
        // call.
        appConf.clearCallSummary()
        callLog.version = appConf.appVersion ?: "n/a"
        callLog.osVersion = "Android ${Build.VERSION.RELEASE}"
        callLog.cafeXVersion = "3.4.11.1"
        callLog.device = "${Build.MANUFACTURER} ${Build.MODEL}"
        callLog.userName = appConf.userId ?: ""
    }

    /**
     * Call types not listed keep the previous type text; the end time is set equal to the start,
     * so the length is 0 until a later event.
     */
    fun onCallStarted(callType: CallType, languageName: String = "") {
        callLog.type = when (callType) {
            CallType.VIDEO_CALL -> "Video Call"
            CallType.OPI_CALL -> "Audio Call"
            CallType.SUPPORT_CALL -> "Support Audio Call"
            CallType.RESUME_CALL -> "Rejoined Existing Call"
            CallType.CSR -> "CSR call"
            else -> callLog.type
        }
        callLog.language = languageName
        callLog.startDateTime = LocalDateTime.now()
        callLog.endDateTime = callLog.startDateTime
        appConf.saveCallSummary(callLog)
    }

    /**
     * The summary is saved, written to the log and then cleared, so nothing is left stored after a
     * normal end.
     */
    fun onCallEndedBy(callEndedBy: CallEndedBy) {
        callLog.endDateTime = LocalDateTime.now()
        callLog.endedBy = callEndedBy
        appConf.saveCallSummary(callLog)

        Timber.d(callLog.toLogString())

        appConf.clearCallSummary()
    }

    fun onCallJoined() {
        callLog.endDateTime = LocalDateTime.now()
        // wait starts at -1, so only the first join after the start sets it.
        if (callLog.wait < 0) {
            val start = callLog.startDateTime
            if (start != null) callLog.wait = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC) - start.toEpochSecond(ZoneOffset.UTC)
        }
        appConf.saveCallSummary(callLog)
    }

    fun onQualityChanged(quality: Int) {
        callLog.endDateTime = LocalDateTime.now()
        callQualityOverTime[callLog.endDateTime!!] = quality
        if (callQualityOverTime.isNotEmpty()) {
            callLog.averageQuality = getAverageCallQuality()
            callLog.minQuality = callQualityOverTime.minOfOrNull { (_, v) -> v } ?: -1
            callLog.maxQuality = callQualityOverTime.maxOfOrNull { (_, v) -> v } ?: -1
        }
        appConf.saveCallSummary(callLog)
    }

    /**
     * Returns a time-weighted average: each sample is weighted by the seconds since the previous
     * sample, and counting starts from start plus wait. Samples are visited in insertion order
     * because mutableMapOf keeps that order. For example, with start at 0 s, a wait of 10 and
     * samples 4 at 20 s and 2 at 50 s, the sum is (4*10 + 2*30) / 40 = 2.
     */
    private fun getAverageCallQuality(): Int {
        val callStart = callLog.startDateTime
        if (callStart != null) {
            var sumData: Long = 0
            var sumTime: Long = 0
            var prevTimeStamp = callStart.toEpochSecond(ZoneOffset.UTC) + callLog.wait
            for ((key, value) in callQualityOverTime) {
                val period = key.toEpochSecond(ZoneOffset.UTC) - prevTimeStamp
                sumData += value * period
                sumTime += period
                prevTimeStamp = key.toEpochSecond(ZoneOffset.UTC)
            }
            // If no whole seconds have passed since the call was joined, the weights add up to 0
            // and the method returns 0.
            if (sumTime > 0) {
                return (sumData / sumTime).toInt()
            }
        }
        return 0
    }
}
