/*
 * Two states, Showing or None, for an exhaustive when check.
 */
package com.ralvafen.ralvafen.view

sealed class DialPad {
    object Showing: DialPad()
    object None: DialPad()
}
