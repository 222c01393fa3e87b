/*
 * Pairs a client id with an auth code for Moshi JSON.
 */
package com.ralvafen.stele.androidlibrary.data.authorization

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SSOCodeRequest(
    val client_id : String,
    val auth_code : String
)
