/*
 * Response model for a language, with a required integer pk and language type plus optional name,
 * native name and family strings.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanguageFromTo constructor(
        val pk: Int,
        @Json(name = "language_type")
        val languageType: Int,
        val name: String?,
        @Json(name = "native_name")
        val nativeName: String?,
        val family: String?
)
