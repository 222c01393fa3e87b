/*
 * Turns a labelled schedule set into a view state. Each schedule becomes one line of hours text,
 * either a weekday range marked 24hrs or local times converted from UTC. Holiday windows become a
 * date-sorted list of entries.
 */
@file:JvmName("ScheduleSetToDisplayKt")

package com.ralvafen.ralvafen.ui.languages.availabilityhours

import com.ralvafen.stele.androidlibrary.data.entity.response.HolidayScheduleSet
import com.ralvafen.ralvafen.util.getFormattedLocalDateTime
import com.ralvafen.ralvafen.util.getLocalTimeAndWeekDayFromUtc
import com.ralvafen.ralvafen.util.getWeekDay

fun ScheduleSetToDisplay.mapToScheduleViewState(): ScheduleViewState {
  val stringBuilder = StringBuilder()

  scheduleSet.schedules.forEach {
    // Because && binds tighter than ||, a schedule is full-day when its times span 00:00:00 to
    // 23:59:59 or when is24Hours is true; a null flag leaves only the time test.
    val scheduleText = if (
      it.startTime == SCHEDULE_FULL_DAY_24_HR_START &&
        it.endTime == SCHEDULE_FULL_DAY_24_HR_END ||
      it.is24Hours == true
    ) {
      if (it.startDate == it.endDate) {
        "${getWeekDay(it.startDate)} 24hrs"
      } else {
        "${getWeekDay(it.startDate)} - ${getWeekDay(it.endDate)} 24hrs"
      }
    } else {
      val startDay = it.startDate
      val endDay = it.endDate

      // Each time is converted with its own date; in the text below, second is placed as the day
      // label and first as the time.
      val startPair = getLocalTimeAndWeekDayFromUtc(it.startTime, startDay)
      val endPair = getLocalTimeAndWeekDayFromUtc(it.endTime, endDay)

      if (startDay == endDay) {
        "${startPair.second} ${startPair.first} - ${endPair.first}"
      } else {
        "${startPair.second} - ${endPair.second} ${startPair.first} - ${endPair.first}"
      }
    }

    // appendLine puts each schedule on its own line, indented by one space.
    stringBuilder.appendLine(" $scheduleText")
  }

  val holidayViewState = scheduleSet.holidayScheduleSet?.mapToHolidayViewState()

  return ScheduleViewState(
    name = displayText,
    hoursText = stringBuilder.trim { it == ';' }.toString(),
    holidayViewState = holidayViewState
  )
}

fun HolidayScheduleSet.mapToHolidayViewState(): List<HolidayViewState> {
  // Sorting by windowStart lists the earliest holiday first.
  return this.windows.sortedBy {
    it.windowStart
  }.map { window ->
    val holidayDate = getFormattedLocalDateTime(window.windowStart)
    val closedUntil = getFormattedLocalDateTime(window.windowEnd)
    val observedText = "Observed" + "\n" + holidayDate + "\n" + "to" + "\n" + closedUntil

    val availabilityStart = window.availabilityStart
    val availabilityEnd = window.availabilityEnd
    // If either availability bound is null, the holiday shows as Closed.
    val holidayDisplayText = if (
      availabilityStart != null && availabilityEnd != null
    ) {
      // This test works on string form, so any start containing 00:00 and end containing 23:59:59
      // counts as full-day.
      val is24HourHoliday = availabilityStart.toString().contains("00:00") &&
        availabilityEnd.toString().contains(SCHEDULE_FULL_DAY_24_HR_END)
      if (is24HourHoliday) {
        "Available: 24hrs"
      } else {
        val startLocalTime = getFormattedLocalDateTime(availabilityStart)
        val endLocalTime = getFormattedLocalDateTime(availabilityEnd)
        "Available: ${startLocalTime.time} - ${endLocalTime.time}"
      }
    } else {
      "Closed"
    }
    HolidayViewState(window.holidayName, observedText, holidayDisplayText)
  }
}

const val SCHEDULE_FULL_DAY_24_HR_START = "00:00:00"
const val SCHEDULE_FULL_DAY_24_HR_END = "23:59:59"
