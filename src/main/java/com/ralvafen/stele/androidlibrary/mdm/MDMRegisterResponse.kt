package com.ralvafen.stele.androidlibrary.mdm

import com.squareup.moshi.JsonClass

/**
 * Answer to the MDM registration: the username to log in with. username is required.
 */
@JsonClass(generateAdapter = true)
data class MDMRegisterResponse(
    val username: String
)
