/*
 * Carries a username and two integer codes for Moshi JSON.
 */
package com.ralvafen.stele.androidlibrary.data.authorization

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SSORequest(
    val username: String,
    val sven_app: Int,
    val platform_type: Int
)
