/*
 * A response model for a named schedule set, holding a time zone, a list of Schedule entries and
 * an optional holiday set.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleSet(
        @Json(name = "schedule_name") val scheduleName: String,
        @Json(name = "time_zone") val timeZone: String,
        @Json(name = "schedules") val schedules: List<Schedule>,
        @Json(name = "holiday_schedule_set") val holidayScheduleSet: HolidayScheduleSet?
)
