/*
 * Turns UTC timestamps into local display text, and cuts that text back to its date part for
 * filtering.
 */
package com.ralvafen.ralvafen.ui.callhistory

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * "Mar 5, 02:30 PM" becomes "Mar 5". Text without ", " is returned whole.
 */
internal fun getDateOnly(dateTime: String) = dateTime.split(", ").first()

internal fun formatAmPm(time: LocalDateTime): String {
    return time.atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
        .format(DateTimeFormatter.ofPattern("MMM d, hh:mm a")).toString()
}
