package com.ralvafen.stele.androidlibrary

/**
 * Declaration order sets ordinal and compareTo, so reordering changes both.
 */
enum class CallState {
    /**
     * Call has started connecting.
     */
    STARTED,

    CONNECTED,

    IN_SESSION,

    /**
     * Disconnected for any reason.
     */
    DISCONNECTED
}
