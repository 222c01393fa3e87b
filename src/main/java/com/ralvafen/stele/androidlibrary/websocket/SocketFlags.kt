/*
 * Maps the integer session status codes 0 to 13 to named states. Because intFlag is private, the
 * only way from an int to a state is getByValue, which scans values() in order and gives null for
 * a code outside that range, so callers must handle an unknown status.
 */
package com.ralvafen.stele.androidlibrary.websocket

enum class SocketFlags(private val intFlag: Int) {
    SESSION_STATUS_WAITING(0),
    SESSION_STATUS_WAITING_IVVR_ANSWERED(1),
    SESSION_STATUS_CONNECTED_PENDING_IVVR(2),
    SESSION_STATUS_CONNECTED(3),
    SESSION_STATUS_DISCONNECTED(4),
    SESSION_STATUS_FINALIZED(5),
    SESSION_STATUS_UNAVAILABLE(6),
    SESSION_STATUS_TO_OPI(7),
    SESSION_STATUS_TO_CONCIERGE(8),
    SESSION_STATUS_REQUEUED(9),
    SESSION_STATUS_TRANSFERRING(10),
    SESSION_STATUS_REQUEUED_WAITING(11),
    SESSION_STATUS_CANCELLED(12),
    SESSION_STATUS_CONNECTED_PENDING_INTERPRETER_ANSWERS(13)
    ;

    companion object {
        /**
         * For example, 3 returns SESSION_STATUS_CONNECTED and 14 returns null.
         */
        fun getByValue(value: Int): SocketFlags? {
            for (e in values()) {
                if (e.intFlag == value) {
                    return e
                }
            }
            return null
        }
    }
}
