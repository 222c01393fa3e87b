/*
 * Models one enterprise record as Moshi reads it from a JSON response, mapping snake_case keys
 * onto Kotlin properties through @Json names, while unannotated properties such as city or website
 * use their Kotlin name as the key.
 */
package com.ralvafen.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi builds this class's adapter at compile time. The id is a non-null Int, so a missing or
 * null id fails parsing, while absent nullable keys come back as null. timeZone is typed Any?, so
 * it holds whatever JSON shape arrives, such as a string, number or map.
 */
@JsonClass(generateAdapter = true)
data class Enterprise(
    var id: Int,
    @Json(name = "name") val name: String?,
    @Json(name = "address_line_1") var addressLine1: String?,
    @Json(name = "address_line_2") var addressLine2: String?,
    var city: String?,
    var state: String?,
    @Json(name = "zip_code") var zipCode: String?,
    var country: Int?,
    @Json(name = "time_zone") var timeZone: Any?,
    var website: String?,
    @Json(name = "profile_picture") var profilePicture: String?,
    @Json(name = "fav_icon") var favIcon: String?,
    var active: Boolean?,
    @Json(name = "opi_number") var opiNumber: String?,
    @Json(name = "provider_flag") var providerFlag: Boolean?,
    @Json(name = "interpreter_provider_flag") var interpreterProviderFlag: Boolean?,
    @Json(name = "specialist_provider_flag") var specialistProviderFlag: Boolean?,
    @Json(name = "agent_wait_time") var agentWaitTime: Int?,
    @Json(name = "provider_station_url") var providerStationUrl: String?,
    @Json(name = "question_prompt") var questionPrompt: Int?,
    @Json(name = "branding_version") var brandingVersion: String?,
    @Json(name = "feedback_soft_timeout") val feedbackSoftTimeout: Int?,
    @Json(name = "support_number") var supportNumber: String?,
    @Json(name = "support_details") var supportDetails: String?,
    @Json(name = "training_video_url") var trainingVideoUrl: String?,
    @Json(name = "max_log_size_limit") var maxLogSizeLimit: Int?,
    @Json(name = "preferred_video_resolution")
    var preferredVideoResolution: PreferredVideoResolution?,
)
