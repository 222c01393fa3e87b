/*
 * Holds one video resolution's id, name, order and size, with the JSON key alternatives read into
 * canDownGradeTo.
 */
package com.ralvafen.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferredVideoResolution(
    val id: Int,
    val name: String,
    val order: Int,
    val width: Int,
    val height: Int,
    @Json(name = "alternatives") val canDownGradeTo: List<VideoResolutionOption>
)
