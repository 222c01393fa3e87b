/*
 * Models the web socket messages as one sealed hierarchy, and each subtype is tied through its
 * constructor to a single action type. The companion's factory maps each subtype to the string
 * value of its action type. Moshi reads the "action_type" label of an incoming object, picks the
 * matching subtype and lets that subtype's generated adapter read the rest.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * actionType comes from each subtype's constructor argument, so a decoded object takes it from its
 * class rather than from the JSON field of the same name.
 */
sealed class WSSResponse(@Json(name = "action_type") val actionType: WSSActionType) {

    @JsonClass(generateAdapter = true)
    data class WSSessionUpdate(val session: Session?) : WSSResponse(WSSActionType.SESSIONUPDATE)

    @JsonClass(generateAdapter = true)
    data class WSSessionLegUpdate(@Json(name = "legs") val legs: List<Leg>) : WSSResponse(WSSActionType.SESSIONLEGUPDATE)

    @JsonClass(generateAdapter = true)
    data class WSSessionLegJoined(@Json(name = "legs") val legs: List<Leg>) : WSSResponse(WSSActionType.SESSIONLEGJOINED)

    /**
     * Subtypes without properties carry no payload: the label alone says what happened, and their
     * adapters skip every field they meet.
     */
    @JsonClass(generateAdapter = true)
    class WSQueueUnavailable : WSSResponse(WSSActionType.QUNAVAILABLE)

    @JsonClass(generateAdapter = true)
    class WSSessionLegDropped : WSSResponse(WSSActionType.SESSIONLEGDROPPED)

    @JsonClass(generateAdapter = true)
    class WSConferenceLegJoined : WSSResponse(WSSActionType.CONFERENCELEGJOINED)

    @JsonClass(generateAdapter = true)
    class WSAttemptingResume : WSSResponse(WSSActionType.ATTEMPTINGRESUME)

    @JsonClass(generateAdapter = true)
    class WSClearChatMessage : WSSResponse(WSSActionType.CLEARCHATMESSAGE)

    @JsonClass(generateAdapter = true)
    data class WSChatMessage(val chat: Chat) : WSSResponse(WSSActionType.SESSIONCHAT)

    @JsonClass(generateAdapter = true)
    class WSAuthTokenInvalid : WSSResponse(WSSActionType.AUTHTOKENINVALID)

    @JsonClass(generateAdapter = true)
    data class WSOidcResumeAttempted(val jti: String, val message: String) : WSSResponse(WSSActionType.OIDCRESUMEATTEMPTED)

    companion object {
        /**
         * Moshi needs this factory to decode the sealed base. Labels must be unique, and a label
         * with no subtype fails decoding because no default is set. WSSessionLegJoined and
         * WSSessionLegUpdate share the legs shape, so only the label tells them apart.
         */
        fun getWSSResponsePolymorphicJsonAdapterFactory(): PolymorphicJsonAdapterFactory<WSSResponse> =
            PolymorphicJsonAdapterFactory.of(WSSResponse::class.java, "action_type")
                .withSubtype(WSSessionUpdate::class.java, WSSActionType.SESSIONUPDATE.value)
                .withSubtype(WSSessionLegJoined::class.java, WSSActionType.SESSIONLEGJOINED.value)
                .withSubtype(WSQueueUnavailable::class.java, WSSActionType.QUNAVAILABLE.value)
                .withSubtype(WSSessionLegUpdate::class.java, WSSActionType.SESSIONLEGUPDATE.value)
                .withSubtype(WSSessionLegDropped::class.java, WSSActionType.SESSIONLEGDROPPED.value)
                .withSubtype(WSConferenceLegJoined::class.java, WSSActionType.CONFERENCELEGJOINED.value)
                .withSubtype(WSAttemptingResume::class.java, WSSActionType.ATTEMPTINGRESUME.value)
                .withSubtype(WSClearChatMessage::class.java, WSSActionType.CLEARCHATMESSAGE.value)
                .withSubtype(WSChatMessage::class.java, WSSActionType.SESSIONCHAT.value)
                .withSubtype(WSVolumeUpdate::class.java, WSSActionType.SESSIONLEGVOLUMEADJUSTMENT.value)
                .withSubtype(WSAuthTokenInvalid::class.java, WSSActionType.AUTHTOKENINVALID.value)
                .withSubtype(ConnectionLoss::class.java, WSSActionType.CONNECTION_LOSS.value)
                .withSubtype(WSOidcResumeAttempted::class.java, WSSActionType.OIDCRESUMEATTEMPTED.value)
    }
}
