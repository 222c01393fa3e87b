/*
 * Holds one call record read from JSON; the keys is_video, id and language map to isVideo,
 * session_id and languageName, and only id, end_timestamp, language and agent may be null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class CallItem(@Json(name = "is_video")val isVideo: Boolean,
                    @Json(name = "id")val session_id: Int?,
                    val start_timestamp: LocalDateTime,
                    val end_timestamp: LocalDateTime?,
                    val duration: String,
                    @Json(name = "language")val languageName: String?,
                    val agent: String?)
