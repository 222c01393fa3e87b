/*
 * Derives display values from a Notification's createdDate string, which is parsed as an ISO
 * offset date-time each time.
 */
@file:JvmName("NotificationKt")

package com.ralvafen.stele.androidlibrary.data.entity.response

import java.time.OffsetDateTime
import kotlin.math.abs

/**
 * Builds MM/DD/YYYY, so month 3 and day 7 give "03/07/" followed by the year.
 */
fun Notification.createdDateFormatted(): String {
    val createdDate = OffsetDateTime.parse(createdDate)
    val month = createdDate.monthValue
    val day = createdDate.dayOfMonth
    val year = createdDate.year
    return "${month.asZeroPaddedTwoDigitNumber()}/${day.asZeroPaddedTwoDigitNumber()}/$year"
}

fun Notification.isOld(): Boolean {
    val createdDate = OffsetDateTime.parse(createdDate)

    val ageOfMessageInSeconds = abs((OffsetDateTime.now().toEpochSecond() -
            createdDate.toEpochSecond()))

    // A notification is old when more than 86400 seconds lie between its creation and now, in
    // either direction because of abs.
    return ageOfMessageInSeconds > 86400
}

private fun Int.asZeroPaddedTwoDigitNumber(): String {
    return toString().padStart(2, '0')
}
