/*
 * Carries an optional adjustment type together with optional session leg and session ids, mapped
 * from snake_case JSON keys.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VolumeAdjustment(

    @Json(name = "adjustment")
    val adjustmentType: AdjustmentType?,

    @Json(name = "session_leg_id")
    val sessionLegId: Int?,

    @Json(name = "session_id")
    val sessionId: Int?
)
