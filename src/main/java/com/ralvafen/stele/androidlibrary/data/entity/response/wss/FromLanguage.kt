/*
 * Holds a language record decoded from JSON; every property is nullable, so any key may be missing
 * or null without failing.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FromLanguage(
    @Json(name = "pk") val pk: Int?,
    @Json(name = "language_type") val languageType: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "native_name") val nativeName: String?,
    @Json(name = "family") val family: String?
)
