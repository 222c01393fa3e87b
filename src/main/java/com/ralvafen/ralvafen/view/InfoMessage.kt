/*
 * Closed set of info messages. None means none, and only ConnectionLossMessage carries text.
 */
package com.ralvafen.ralvafen.view

sealed class InfoMessage {
    object None: InfoMessage()
    object ResumeSessionNotFound : InfoMessage()
    object FinalCallActionToAudio : InfoMessage()
    data class ConnectionLossMessage(val message: String) : InfoMessage()
}
