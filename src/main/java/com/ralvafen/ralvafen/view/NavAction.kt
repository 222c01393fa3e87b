/*
 * A closed set of navigation events, where only CallTransferred carries data, a message string.
 */
package com.ralvafen.ralvafen.view

sealed class NavAction {
    object LoadMainActivity: NavAction()
    object LoadFeedbackActivity: NavAction()
    object CallEndedInBackground: NavAction()
    data class CallTransferred(val message: String): NavAction()
}
