/*
 * Holds a support document's title, integer order and URL, read from JSON.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportDocument(
        val title: String,
        val order: Int,
        val url: String
)
