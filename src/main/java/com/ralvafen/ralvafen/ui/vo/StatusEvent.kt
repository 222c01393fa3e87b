package com.ralvafen.ralvafen.ui.vo

/** State of a one-off loading-content-error event ([LceEvent]); NONE when there is nothing to show. */
enum class StatusEvent {
    SUCCESS,
    ERROR,
    LOADING,
    NONE
}
