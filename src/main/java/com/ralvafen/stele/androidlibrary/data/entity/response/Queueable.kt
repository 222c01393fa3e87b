/*
 * Optional display text and subtext, read from display_text and display_subtext through a Moshi
 * adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Queueable(
    @Json(name = "display_text") val displayText: String?,
    @Json(name = "display_subtext") val displaySubtext: String?
)
