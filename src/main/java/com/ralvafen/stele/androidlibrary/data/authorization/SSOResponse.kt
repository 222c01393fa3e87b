/*
 * Maps the JSON sso flag and two optional strings onto camel-case properties.
 */
package com.ralvafen.stele.androidlibrary.data.authorization

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SSOResponse(
    val sso: Boolean,
    @Json(name = "discovery_uri") val discoveryUri: String?,
    @Json(name = "client_id") val clientId: String?
)
