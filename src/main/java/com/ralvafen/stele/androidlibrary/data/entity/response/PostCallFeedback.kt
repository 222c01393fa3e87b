/*
 * Models a post-call feedback response read from JSON, with a required session number and creation
 * time, and optional questions, queueable and message.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class PostCallFeedback(
    @Json(name = "session_id")
    val sessionId: Int,
    var questions: List<Question>? = null,
    @Json(name = "created_timestamp")
    val createdTimestamp: LocalDateTime,
    val queueable: Queueable?,
    val message: String?
)
