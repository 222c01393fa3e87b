/*
 * Describes a preferred video resolution by id, name, sort order and pixel size, plus a list of
 * VideoResolutionOption read from the JSON alternatives key.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferredVideoResolution(
    val id: Int,
    val name: String,
    val order: Int,
    val width: Int,
    val height: Int,
    @Json(name = "alternatives")
    val canDownGradeTo: List<VideoResolutionOption>
)
