/*
 * Request body with a required integer enterprise_request_button_pk and an optional
 * preferred_video_resolution that defaults to null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterpreterRequest(
    @Json(name = "enterprise_request_button_pk") val enterpriseRequestButtonPk: Int,
    @Json(name = "preferred_video_resolution") val preferredVideoResolution: Int? = null
)
