/*
 * Models authorization as either not logged in or logged in, optionally via auto-login.
 */
package com.ralvafen.ralvafen.ui.login

sealed class UserAuthorizationState {
    object NotLoggedIn : UserAuthorizationState()
    data class LoggedIn(val autoLogin: Boolean = false) : UserAuthorizationState()
}
