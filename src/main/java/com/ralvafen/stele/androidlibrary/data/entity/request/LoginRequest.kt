/*
 * Three required login strings; loginUrl serializes under login_origin, the others under their own
 * names.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    val username: String,
    val password: String,
    @Json(name = "login_origin") val loginUrl: String
)
