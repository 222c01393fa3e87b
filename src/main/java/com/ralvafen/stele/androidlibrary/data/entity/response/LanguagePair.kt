/*
 * Holds a language pair's id and its optional target and source languages, mapped from to_language
 * and from_language.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanguagePair (
    var pk: Int,
    @Json(name = "to_language") var toLanguage: LanguageFromTo?,
    @Json(name = "from_language") var fromLanguage: LanguageFromTo?
)
