package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.JsonClass

/**
 * Mutes or unmutes one's own leg. Values are the strings "true" or "false"; a field left null is
 * not sent, so one request changes only audio or only video.
 */
@JsonClass(generateAdapter = true)
data class PrivacyRequest(
    val audio: String? = null,
    val video: String? = null
)
