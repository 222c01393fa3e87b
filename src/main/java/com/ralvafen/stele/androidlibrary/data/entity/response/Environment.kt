/*
 * Holds one environment entry; base_url must be present, the rest may be null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Environment(
        val name: String?,
        val version: String?,
        val base_url: String,
        val key: String?
)
