/*
 * Only sessionId is required; start time, last agent and message default to null.
 */
package com.ralvafen.ralvafen.ui.callfeedback

data class SessionDetails(
    val sessionId: String,
    val startTime: String? = null,
    val lastAgent: String? = null,
    val message: String? = null
)
