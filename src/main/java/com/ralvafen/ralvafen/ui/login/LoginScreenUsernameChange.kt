package com.ralvafen.ralvafen.ui.login

import androidx.compose.runtime.MutableState

/**
 * Done on the username field: the trimmed name goes to the SSO check, unless it is blank or a
 * request is already in progress.
 */
internal fun loginScreenUsernameChange(
    state: LoginState,
    onSSoSignInTapped: (String) -> Unit,
    username: MutableState<String>
) {
    if (username.value.isNotBlank() && !state.isLoading) {
        onSSoSignInTapped(username.value.trim())
    }
}
