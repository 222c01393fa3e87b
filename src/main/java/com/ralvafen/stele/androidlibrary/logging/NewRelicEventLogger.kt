/*
 * Each public function fixes the endedBy label (client, interpreter, network or transferredSSO)
 * and passes it to recordCallEnded. That function builds a three-entry attribute map and hands it,
 * with the CallEnded event type, to NewRelic.recordCustomEvent. Nothing is buffered or checked
 * here.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.newrelic.agent.android.NewRelic

/**
 * Records how a call ended as a New Relic custom event, with the call's session id and the user.
 */
object NewRelicEventLogger {

    private const val EVENT_TYPE_CALL_ENDED = "CallEnded"
    private const val ATTRIBUTE_SESSION_ID = "sessionId"
    private const val ATTRIBUTE_USER_NAME = "userName"
    private const val ATTRIBUTE_ENDED_BY = "endedBy"

    fun recordCallEndedByClient(sessionId: Int, userName: String) {
        recordCallEnded("client", sessionId, userName)
    }

    fun recordCallEndedByTerp(sessionId: Int, userName: String) {
        recordCallEnded("interpreter", sessionId, userName)
    }

    fun recordCallEndedByNetwork(sessionId: Int, userName: String) {
        recordCallEnded("network", sessionId, userName)
    }

    fun recordCallEndedByTransferredSSO(sessionId: Int, userName: String) {
        recordCallEnded("transferredSSO", sessionId, userName)
    }

    private fun recordCallEnded(endedBy: String, sessionId: Int, userName: String) {
        // The map is typed Map<String, Any> because sessionId goes in as an Int while the other
        // two values are strings.
        val attributes: Map<String, Any> = mapOf(
            ATTRIBUTE_ENDED_BY to endedBy,
            ATTRIBUTE_SESSION_ID to sessionId,
            ATTRIBUTE_USER_NAME to userName
        )
        NewRelic.recordCustomEvent(EVENT_TYPE_CALL_ENDED, attributes)
    }
}
