/*
 * Holds one leg of a call as decoded from JSON. videoMuted and the two conferenced flags are var,
 * so they can be updated after decoding while everything else stays fixed.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Leg(
    @Json(name = "id") val id: Int,
    @Json(name = "user") val user: User?,
    @Json(name = "type") val type: String,
    @Json(name = "call_address") val callAddress: String,
    @Json(name = "start_timestamp") val startTimestamp: String?,
    @Json(name = "end_timestamp") val endTimestamp: String?,
    @Json(name = "is_audio_muted") val audioMuted: Boolean?,
    @Json(name = "is_video_muted") var videoMuted: Boolean?,
    @Json(name = "is_audio_conferenced") var audioConferenced: Boolean,
    @Json(name = "is_video_conferenced") var videoConferenced: Boolean,
    @Json(name = "display_text") val displayText: String?,
    @Json(name = "display_subtext") val displaySubtext: String?
) {
    companion object {
        /**
         * Two-letter codes to compare against type, which is kept as a plain String, so any other
         * code is stored unchanged.
         */
        const val TYPE_INTERPRETER = "IN"
        const val TYPE_CUSTOMER = "CL"
        const val TYPE_PSTN = "PS"
        const val TYPE_CONFERENCE = "CV"
    }
}
