/*
 * Holds a required integer pk plus four optional fields that default to null; only h264File is
 * mutable.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentIvvr(
    val pk: Int,
    val name: String? = null,
    @Json(name = "h264_file")
    var h264File: String? = null,
    @Json(name = "webm_file")
    val webmFile: String? = null,
    val message: String? = null
)
