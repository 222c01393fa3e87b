package com.ralvafen.ralvafen.ui.login

/**
 * What the login form submits: the trimmed username and password and the keep-me-signed-in choice.
 */
data class CredentialsPair(
    val username: String,
    val password: String,
    val keepMeSignedIn: Boolean
)
