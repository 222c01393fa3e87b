package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

/**
 * Only id is required; name may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class Group(
    val id: Int,
    val name: String?
)
