package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The user returned by login and api/me, and nested in the profile. Every field is nullable, so
 * any of them may be absent or null in JSON.
 */
@JsonClass(generateAdapter = true)
data class User(

    val username: String?,

    @Json(name = "first_name")
    val firstName: String?,

    @Json(name = "last_name")
    val lastName: String?,

    val type: String?,

    @Json(name = "api_url")
    val apiUrl: String?,

    @Json(name = "stun_server_urls")
    val stunServerUrls: List<String>?,

    val groups: List<Group>?
)
