/*
 * Holds the details of one call and renders them as a two-part log text: a human-readable block,
 * then a single canonical key=value line. Times are stored as LocalDateTime values with no zone;
 * lengths come from treating both ends as UTC epoch seconds, and the canonical line converts them
 * from the system zone to UTC. Any number left at -1 counts as never set and is left out of both
 * outputs.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonClass
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Moshi generates the JSON adapter for this class, so the mutable fields here are also its
 * persisted form.
 */
@JsonClass(generateAdapter = true)
class CallLog {
    var type: String = ""
    var language: String = ""
    var endDateTime: LocalDateTime? = null
    var endedBy: CallEndedBy? = null
    var startDateTime: LocalDateTime? = null
    /**
     * Seconds from start until the call was joined; -1 means the wait is still unknown.
     */
    var wait: Long = -1

    /**
     * All three quality values stay at -1 until the first quality sample arrives.
     */
    var averageQuality: Int = -1
    var minQuality: Int =-1
    var maxQuality: Int =-1

    var version: String = ""
    var cafeXVersion: String = ""
    var osVersion: String = ""
    var device: String = ""
    var userName: String = ""

    /**
     * Returns the whole seconds between start and end, or 0 if either is null; for example
     * 10:00:00 to 10:02:05 gives 125.
     */
    fun getLength(): Long {
        return if (endDateTime != null && startDateTime != null) {
            endDateTime?.toEpochSecond(ZoneOffset.UTC)!! - startDateTime!!.toEpochSecond(
                ZoneOffset.UTC
            )
        } else {
            0
        }
    }

    /**
     * For a CRASHED call the end time is not trusted, so the length is shown as a lower bound and
     * the end time as unknown.
     */
    fun toLogString(): String {
        return "\n===CALL==================================\n" +
                "      TYPE:  $type${wrap(language, pre = " - ")}\n" +
                "    LENGTH:  ${if (endedBy is CallEndedBy.CRASHED) "at least " else ""}${getFormattedCallLength(getLength())}\n" +
                "  ENDED BY:  ${endedBy?.description}\n" +
                "      DATE:  ${startDateTime?.toLocalDate()?.format(DateTimeFormatter.ISO_DATE) ?: "n/a"} ${getTimeZoneOffset()}\n" +
                "START TIME:  ${startDateTime?.let { getFormattedTime(it) } ?: "n/a"}\n" +
                "  END TIME:  ${if (endedBy is CallEndedBy.CRASHED) "unknown" else endDateTime?.let { getFormattedTime(it) } ?: "n/a"}" +
                (if (wait > 0) "\n      WAIT:  ${getFormattedCallLength(wait)}" else "") +
                (if (averageQuality >= 0) "\n   QUALITY:  avg $averageQuality / min $minQuality / $maxQuality" else "") +
                "\n" +
                "----------------------------------------\n" +
                "   VERSION:  $version\n" +
                "     CAFEX:  $cafeXVersion\n" +
                "        OS:  $osVersion\n" +
                "    DEVICE:  $device\n" +
                "      USER:  $userName\n" +
                "----------------------------------------\n" +
                canonicalLog() +
                "\n===END=================================="
    }

    private fun getFormattedTime(time: LocalDateTime): String {
        val formatter = DateTimeFormatter.ofPattern("hh:mm a")
        return time.toLocalTime().format(formatter)
    }

    /**
     * Reads the stored local time as system-zone time and gives the same instant in UTC, in
     * ZonedDateTime's ISO text form.
     */
    private fun getUTCDateTime(time: LocalDateTime): String {
        return time.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.of("Z")).toString()
    }

    /**
     * Splits seconds into parts and omits a zero hour or minute: 3725 gives "1 h 2 m 5 s" and 0
     * gives "0 s".
     */
    private fun getFormattedCallLength(length: Long) =
        buildString {
            val hours: Long = length / 3600
            val minutes: Long = length % 3600 / 60
            val seconds: Long = length % 60
            if (hours > 0) {
                append("$hours h ")
            }
            if (minutes > 0) {
                append("$minutes m ")
            }
            // True for any non-negative length, so the seconds part is written even when it is
            // zero.
            if (seconds >= 0) {
                append("$seconds s")
            }
        }

    /**
     * Uses the current time rather than the call's start, so the offset shown is the one in force
     * when the text is built.
     */
    private fun getTimeZoneOffset(): String {
        val formatter = DateTimeFormatter.ofPattern("Z")
        return "     from UTC (${formatter.format(ZonedDateTime.now(ZoneId.systemDefault()))})"
    }

    /**
     * The takeIf calls turn values of 0 or below into null, and those nullable numbers bind to the
     * Any? overload of wrap, which then writes nothing for them.
     */
    private fun canonicalLog(): String {
        return "call_type=$type $language call_duration=${getLength()} call_ended_by=$endedBy call_start_datetime=${startDateTime?.let { getUTCDateTime(it) } ?: "n/a"} " +
                (if (endedBy !is CallEndedBy.CRASHED) "call_end_datetime=${endDateTime?.let { getUTCDateTime(it) } ?: "n/a"} " else "") +
                wrap(wait.takeIf { it > 0},"call_connect_wait=", " ") +
                wrap(averageQuality.takeIf { it > 0},"call_quality_average=", " ") +
                wrap(minQuality.takeIf { it > 0},"call_quality_minimum=", " ") +
                wrap(maxQuality.takeIf { it > 0},"call_quality_maximum=", " ") +
                "app_version=$version cafex_version=$cafeXVersion call_app_version=$osVersion device_type=$device user_name=$userName"
    }

    // Surrounds a non-empty string with pre and post, otherwise returns an empty string.
    private fun wrap(string: String?, pre: String = "", post: String = ""): String  {
        return string?.takeIf { it.isNotEmpty() }?.let { "$pre$it$post" } ?: ""
    }

    // Surrounds a non-null, non-negative value with pre and post, otherwise returns an empty string.
    private fun wrap(obj: Any?, pre: String = "", post: String = ""): String {
        // Int and Long values are also dropped when negative, so the -1 markers never reach the
        // output.
        return when (obj) {
            is Int -> obj.takeIf { it >= 0 }?.let { "$pre$it$post" } ?: ""
            is Long -> obj.takeIf { it >= 0 }?.let { "$pre$it$post" } ?: ""
            else -> obj?.let { "$pre$it$post" } ?: ""
        }

    }
}
