/*
 * Wraps the single nullable text value of a label branding item; Moshi reads it through
 * LabelBrandingValuesJsonAdapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelBrandingValues(
        val content: String?
)
