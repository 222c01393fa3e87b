/*
 * Data model for one video resolution choice, decoded from JSON by Moshi.
 */
package com.ralvafen.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoResolutionOption(
    val id: Int,
    val name: String,
    val order: Int,
    val width: Int,
    val height: Int
)
