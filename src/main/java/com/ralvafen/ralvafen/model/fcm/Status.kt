/*
 * Holds a single required status string, read from a JSON object by StatusJsonAdapter.
 */
package com.ralvafen.ralvafen.model.fcm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Status(
    val status: String
)
