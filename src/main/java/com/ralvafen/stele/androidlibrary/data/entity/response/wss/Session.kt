/*
 * Holds one session record read from JSON by a Moshi adapter, with each property bound to a
 * snake_case key through @Json. Timestamps stay as raw strings and are not parsed here. Properties
 * typed nullable accept a missing or null value. The var properties (useVideo, statusFlag,
 * currentIvvr, sessionDetail, sessionType, initialSessionType) can be reassigned after parsing.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.ralvafen.stele.androidlibrary.data.entity.response.Enterprise

/**
 * generateAdapter = true has Moshi's codegen build the adapter at compile time. That adapter
 * throws JsonDataException when a non-null property such as id, enterprise or statusFlag is
 * missing or null.
 */
@JsonClass(generateAdapter = true)
data class Session(

        @Json(name="id")
        val id: Int,

        @Json(name="enterprise")
        val enterprise: Enterprise,

        @Json(name="created_timestamp")
        val createdTimestamp: String,

        @Json(name="created_by")
        val createdBy: Int,

        @Json(name="updated_timestamp")
        val updatedTimestamp: String,

        @Json(name="from_language")
        val fromLanguage: FromLanguage?,

        @Json(name="to_language")
        val toLanguage: ToLanguage?,

        @Json(name="priority_flag")
        val priorityFlag: Int?,

        @Json(name="scheduled_timestamp")
        val scheduledTimestamp: String?,

        @Json(name="estimated_duration")
        val estimatedDuration: Int?,

        @Json(name="use_video")
        var useVideo: Boolean?,

        @Json(name="status_flag")
        var statusFlag: Int,

        @Json(name="test_session")
        val testSession: Boolean?,

        @Json(name="cancelled_timestamp")
        val cancelledTimestamp: String?,

        @Json(name="on_demand")
        val onDemand: Boolean?,

        @Json(name="conference_room")
        val conferenceRoom: String?,

        @Json(name="current_ivvr")
        var currentIvvr: CurrentIvvr?,

        @Json(name="session_detail")
        var sessionDetail: SessionDetail?,

        @Json(name="session_type")
        var sessionType: Int,

        @Json(name="initial_session_type")
        var initialSessionType: Int,

        @Json(name="sip_domain")
        val sipDomain: String?
)
