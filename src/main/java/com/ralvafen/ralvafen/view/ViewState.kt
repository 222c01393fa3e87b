/*
 * Two singleton states, IVVR and IN_CALL, closed for exhaustive when checks.
 */
package com.ralvafen.ralvafen.view

sealed class ViewState {
    object IVVR: ViewState()
    object IN_CALL: ViewState()
}
