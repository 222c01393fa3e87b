/*
 * Connection-loss event with timestamp, lost user, message and session id; snake-case JSON keys
 * map to camel-case properties.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ConnectionLoss(
    val timestamp: Date,
    @Json(name = "lost_user")
    val lostUser: String,
    val message: String,
    @Json(name = "session_id")
    val sessionId: Int
) : WSSResponse(actionType = WSSActionType.CONNECTION_LOSS)
