/*
 * Converts UTC times to the device's default zone and formats them as short English strings.
 * Week-day ints are zero-based and are shifted into ISO DayOfWeek numbering (1 = Monday) by
 * getISOWeekDay. formatTime then shortens "hh:mm a" output; for example, "09:00 PM" becomes "9pm".
 */
package com.ralvafen.ralvafen.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * Maps 0 to Monday, which gives "Mon". Any value outside 0..6 makes DayOfWeek.of throw.
 */
fun getWeekDay(startDate: Int) = DayOfWeek.of(
    getISOWeekDay(startDate)
).getDisplayName(TextStyle.SHORT, Locale.ENGLISH)

/**
 * Places the time on today's date in UTC and moves it to the local zone. If the local date
 * differs, the weekday moves with it, wrapping around the week. For example, "23:30" with day 0 at
 * UTC+2 becomes local 01:30 the next day, so dayDiff < 0 and the result is ("1:30am", "Tue").
 */
fun getLocalTimeAndWeekDayFromUtc(
    utcTime: String,
    dayOfWeek: Int
): Pair<String, String> {
    val time = LocalTime.parse(utcTime)
    val date = LocalDateTime.of(LocalDate.now(), time)
    val week = DayOfWeek.of(getISOWeekDay(dayOfWeek))
    val offsetTime = ZonedDateTime.of(date, ZoneId.of("Z")).toOffsetDateTime()
        .atZoneSameInstant(ZoneId.systemDefault())
    val hour = offsetTime.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))
    val dayDiff = date.toLocalDate().compareTo(offsetTime.toLocalDate())
    return when {
        dayDiff > 0 -> Pair(
            formatTime(hour),
            week.minus(1).getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        )
        dayDiff < 0 -> Pair(
            formatTime(hour),
            week.plus(1).getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        )
        else -> Pair(
            formatTime(hour),
            week.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        )
    }
}

/**
 * Reads the input as UTC wall time. The month abbreviation uses the device's default locale, while
 * the time uses English.
 */
fun getFormattedLocalDateTime(dateTime: LocalDateTime): FormattedDateTime {
    val offsetTime = dateTime
        .atZone(ZoneOffset.UTC)
        .withZoneSameInstant(ZoneId.systemDefault())
        .toLocalDateTime()
    val date = offsetTime.format(DateTimeFormatter.ofPattern("MMM d")).toString()
    val time = offsetTime.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))
    return FormattedDateTime(date, formatTime(time))
}

/**
 * Expects the "hh:mm a" shape with three parts after splitting on ':' and ' '. Other input throws
 * IndexOutOfBounds. "09:30 AM" gives "9:30am".
 */
fun formatTime(time: String): String {
    val timeArray = time.split(":", " ")
    return timeArray[0].removePrefix("0") +
            (if (!timeArray[1].contains("00")) ":${timeArray[1]}" else "") +
                    timeArray[2].replace("AM", "am").replace("PM", "pm")
}

/**
 * The string must carry an offset to parse, but only its local part is kept, and that part is then
 * read as UTC.
 */
fun formatLogUtcToLocalDateTime(utcDateTime: String): String {
    return ZonedDateTime.of(LocalDateTime.parse(utcDateTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME), ZoneId.of("Z"))
        .withZoneSameInstant(ZoneId.systemDefault()) // Defaults to device's time zone.
        .format(DateTimeFormatter.ofPattern("MMM dd, hh:mm a", Locale.ENGLISH))
}

/**
 * Expects an ISO local date-time with no offset and reads it as UTC.
 */
fun formatUtcToLocalDateTime(utcDateTime: String): String {
    return LocalDateTime.parse(utcDateTime)
        .atZone(ZoneOffset.UTC)
        .withZoneSameInstant(ZoneId.systemDefault())
        .toLocalDateTime()
        .format(DateTimeFormatter.ofPattern("MMM d hh:mm a", Locale.ENGLISH))
}

/**
 * Converts a zero-based day index to ISO numbering, where 1 is Monday.
 */
private fun getISOWeekDay(startDate: Int) = startDate + 1
