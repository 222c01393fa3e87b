/*
 * Describes an uploaded log; the `Json` annotations map snake_case keys such as `file_size_kb` to
 * properties, and every field may be null.
 */
package com.ralvafen.stele.androidlibrary.data.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadedLog(
    @Json(name = "file_size_kb") val fileSize: Int?,
    @Json(name = "reference_number") val referenceNumber: String?,
    @Json(name = "created_timestamp") val createdTimestamp: String?,
    val url: String?
)
