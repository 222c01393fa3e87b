package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer to PUT api/me/cafex/token: the session id that starts the media session.
 */
@JsonClass(generateAdapter = true)
data class CafeXToken(
    @Json(name = "session_id") val sessionId: String
)
