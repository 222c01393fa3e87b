/*
 * Base type for websocket events: each carries its event name as a string, and subclasses add the
 * parsed payload for that event. The companion holds the known name strings, and incoming names
 * should be compared against these constants rather than retyped text, since the values don't
 * follow one pattern.
 */
package com.ralvafen.stele.androidlibrary.websocket

/**
 * Takes the name as a parameter rather than fixing it per class, so one subclass can be built for
 * more than one event name.
 */
open class SocketEvent(val event: String) {
    companion object {
        // Names of events receiving from socket
        const val ONERROR                       = "onError"
        const val ONCONNECTED                   = "onConnected"
        const val ONDISCONNECTED                = "onDisconnected"
        const val ONATTEMPTINGRESUME            = "onAttemptingResume"
        const val ONSESSIONLEGJOINED            = "onSessionLegJoines"
        const val ONSESSIONLEGDROPPED           = "onSessionLegDropped"
        const val ONSESSIONLEGUPDATE            = "onSessionLegUpdate"
        const val ONSESSIONUPDATE               = "onSessionUpdate"
        const val SESSIONLEGVOLUMEADJUSTMENT    = "onVolumeAdjusted"
        /**
         * Unlike most values here, this one is upper case with an underscore and has no "on"
         * prefix.
         */
        const val CONNECTIONLOSS                = "CONNECTION_LOSS"
        const val OIDCRESUMEATTEMPT             = "OidcResumeAttempt"
        const val ONCONFERENCELEGJOINED         = "onConferenceLegJoined"
        const val ONQUNAVAILABLE                = "onQUnavailable"
        const val REQUEUE                       = "onRequeue"
        const val ONSESSIONCHAT                 = "onChatMessageReceived"
        const val ONSESSIONCHATCLEARED          = "onChatMessageCleared"
        const val ONPRESENCEPING                = "onPresencePing"
    }
}
