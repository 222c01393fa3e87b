/*
 * Holds the three size variants of a branding image as nullable strings. The @JsonClass annotation
 * has Moshi serialise it through ImageBrandingValuesJsonAdapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageBrandingValues(
        val small: String?,
        val medium: String?,
        val large: String?
)
