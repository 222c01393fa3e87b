/*
 * Carries one notification as read from JSON, with each field mapped from its snake_case key.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

@JsonClass(generateAdapter = true)
data class Notification (
    @Json(name = "id") val id: Int,
    @Json(name = "template_title") val templateTitle: String,
    @Json(name = "sent_content") val sentContent: String,
    @Json(name = "sent_title") val sentTitle: String?,
    @Json(name = "notification_code") val notificationCode: String,
    @Json(name = "created_date") val createdDate: String,
    @Json(name = "scheduled_send_date") val scheduledSendDate: String,
    @Json(name = "expires_date") val expires_date: String,
    @Json(name = "color_index") val color_index: Int,
    @Json(name = "status") val status: Int,
) {
    /**
     * Parsed while the object is being constructed, so a created_date that is not an ISO date-time
     * with a zone offset makes construction throw.
     */
    val dCreatedDate = OffsetDateTime.parse(createdDate)
}
