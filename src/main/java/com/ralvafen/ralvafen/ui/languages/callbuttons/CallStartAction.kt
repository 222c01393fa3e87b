/*
 * Says what a call button press should do: nothing, start a video call from a language name and
 * pk, or start an opi call from its label.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

sealed class CallStartAction {
    object None : CallStartAction()
    data class StartVideoCall(val languageName: String, val pk: Int) : CallStartAction()
    data class StartOpiCall(val opiLabel: String) : CallStartAction()
}
