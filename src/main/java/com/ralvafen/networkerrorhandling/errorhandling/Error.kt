/*
 * Error body with two required strings, read and written by ErrorJsonAdapter.
 */
package com.ralvafen.networkerrorhandling.errorhandling

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(
    val message: String,
    val error: String
)
