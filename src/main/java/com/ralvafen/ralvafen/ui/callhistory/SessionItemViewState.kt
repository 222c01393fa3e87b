/*
 * Carries one history row; every field except isVideo is already a display string.
 */
package com.ralvafen.ralvafen.ui.callhistory

data class SessionItemViewState(
    val isVideo : Boolean,
    val startDateTime: String,
    val endTime : String,
    val language: String,
    val agent: String,
    val duration: String,
    val sessionId: String
)
