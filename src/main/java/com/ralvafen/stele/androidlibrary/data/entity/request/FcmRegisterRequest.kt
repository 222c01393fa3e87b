/*
 * Holds two required strings serialized under the literal keys application.name, dot included, and
 * registration_id.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FcmRegisterRequest(
    @Json(name = "application.name") val applicationName: String,
    @Json(name = "registration_id") val registrationId: String
)
