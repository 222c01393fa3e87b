/*
 * Target language record from JSON: only pk is non-null and required; unannotated properties use
 * their Kotlin names as JSON keys.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToLanguage(
        val id: Int?,
        @Json(name = "pk") val pk: Int,
        @Json(name = "language_type") val languageType: Int?,
        val name: String?,
        @Json(name = "native_name") val nativeName: String?,
        val family: String?
)
