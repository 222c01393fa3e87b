/*
 * Holds one holiday window read from JSON: a holiday name and required start and end times, plus
 * availability start and end times that may be null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class WindowsItem(
    @Json(name = "holiday_name")
    val holidayName: String,
    @Json(name = "window_start")
    val windowStart: LocalDateTime,
    @Json(name = "window_end")
    val windowEnd: LocalDateTime,
    @Json(name = "availability_start")
    val availabilityStart: LocalDateTime?,
    @Json(name = "availability_end")
    val availabilityEnd: LocalDateTime?
)
