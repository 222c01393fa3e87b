/*
 * Holds start and end dates as integers and start and end times as strings, mapped from snake_case
 * JSON keys; only is_24_hours may be null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Schedule(
    @Json(name = "start_date") val startDate: Int,
    @Json(name = "end_date") val endDate: Int,
    @Json(name = "start_time") val startTime: String,
    @Json(name = "end_time") val endTime: String,
    @Json(name = "is_24_hours") val is24Hours: Boolean?
)
