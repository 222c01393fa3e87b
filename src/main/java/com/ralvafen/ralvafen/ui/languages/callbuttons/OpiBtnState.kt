/*
 * Shown carries the label for the opi button, and Hidden carries nothing.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

sealed class OpiBtnState {
    data class Shown(val opiLabel: String) : OpiBtnState()
    object Hidden : OpiBtnState()
}
