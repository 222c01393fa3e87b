/*
 * Closed set of alert states for exhaustive when. None means no alert, and Requeue and
 * SuspendBanner carry data.
 */
package com.ralvafen.ralvafen.view

sealed class Alert {
    object SsoOngoingCall: Alert()
    object QueUnavailable: Alert()
    data class Requeue(val toLanguage: String?, val isConferenceCall: Boolean) : Alert()
    object RefreshDialog: Alert()
    data class SuspendBanner(val message: String): Alert()
    object Transferring: Alert()
    object None: Alert()
}
