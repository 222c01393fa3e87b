/*
 * Response model carrying the schedule windows, which Moshi maps from the JSON "windows" array.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HolidayScheduleSet (
    @Json(name = "windows")
    val windows: List<WindowsItem>
)
