/*
 * Response model for a language entry, holding a LanguagePair, display text and optional subtext,
 * an optional hidden flag and a ScheduleSet, all read from snake_case JSON keys.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Language constructor(
        val pk: Int,
        @Json(name = "language_pair")
        val languagePair: LanguagePair,
        var hidden: Boolean?,
        @Json(name = "display_text")
        val displayText: String,
        @Json(name = "display_subtext")
        var displaySubtext: String?,
        @Json(name = "schedule_set")
        var scheduleSet: ScheduleSet
)
