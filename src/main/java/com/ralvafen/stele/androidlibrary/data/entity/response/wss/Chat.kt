/*
 * Chat payload with optional message text and a required sender; Moshi generates its adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Chat(
    val message: String?,
    val sender: Sender
)
