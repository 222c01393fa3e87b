/*
 * Wraps the list of notifications found under the JSON key "notifications".
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationResponse(@Json(name = "notifications") val notifications: List<Notification>)
