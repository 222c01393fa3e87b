/*
 * Holds a flag and a label, either of which may be absent.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OPIConfig(val enabled: Boolean?, val label: String?)
