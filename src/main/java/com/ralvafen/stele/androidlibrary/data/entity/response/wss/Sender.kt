package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonClass

/**
 * The author of a chat message; username is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class Sender(
    val username: String
)
