/*
 * Error body with an optional reset_url; message and error are required.
 */
package com.ralvafen.networkerrorhandling.errorhandling

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpirePasswordError(
    val message: String,
    val error: String,
    val reset_url: String?,
)
