/*
 * Request body whose one field, status_flag, serializes as 4 unless overridden.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EndCall(
    @Json(name = "status_flag") val statusFlag: Int = 4
)
