/*
 * Profile response with four nullable fields, each named exactly as its JSON key.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Profile(
        val user: User?,
        val enterprise: Enterprise?,
        val opi_config: OPIConfig?,
        val speedtest_url: String?
)
