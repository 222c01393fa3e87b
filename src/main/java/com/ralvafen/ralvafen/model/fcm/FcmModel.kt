/*
 * Defines three message payload shapes as subclasses of a sealed base, each fixing actionType to
 * one MessageActionType so a payload's kind follows from its class.
 */
package com.ralvafen.ralvafen.model.fcm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adapters in this package neither read nor write action_type; its value always comes from the
 * subclass constructor.
 */
sealed class FcmModel(@Json(name = "action_type") val actionType: MessageActionType) {
    @JsonClass(generateAdapter = true)
    data class AuthTokenInvalid(
        val token: String
    ) : FcmModel(actionType = MessageActionType.AUTH_TOKEN_INVALID)

    /**
     * Both fields are nullable, so an announcement with neither field still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Announcement(
        val message: String?,
        val title: String?
    ) : FcmModel(actionType = MessageActionType.ANNOUNCEMENT)

    /**
     * Both fields are non-null, so parsing fails when either is absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class NotificationChange(
        val timestamp: String,
        val max_delay_secs: Double
    ) : FcmModel(actionType = MessageActionType.LONOTIFICATIONCHANGE)
}
