/*
 * Builds the callbacks for the normal login form from shared Compose states and passes them to
 * NormalLoginItems, along with the current password and sign-in flag. The remembered callbacks
 * read or write those states when invoked, so typing and toggling update the same states that the
 * submit paths later read. The username error flag is cleared each time this composes.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

@Composable
internal fun AnimatedVisibilityScope.LoginScreenArgsContainer(
    state: LoginState,
    onSubmit: (CredentialsPair) -> Unit,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
    signInOnState: MutableState<Boolean>,
    onBiometricBtnTapped: (CredentialsPair) -> Unit,
    showUserNameErrorState: MutableState<Boolean>
) {
    val username = usernameState.value

    val isPasswordEmpty = passwordState.value.isEmpty()
    val isUsernameNotEmpty = username.isNotEmpty()

    val focusRequester = remember { FocusRequester() }
    // Only the password is still missing: move the focus to the password field
    if(isPasswordEmpty && isUsernameNotEmpty) LaunchedEffect(state.navState is LoginNavStage.FullStage) {
        focusRequester.requestFocus()
    }

    showUserNameErrorState.value = false

    val password = passwordState.value
    val signInOn = signInOnState.value

    // These read the states at click time rather than the values captured above, so they stay
    // current while remembered; the username is trimmed, e.g. " bob " is sent as "bob".
    val onClickSubmit: () -> Unit = remember(onSubmit, usernameState, passwordState, signInOnState) {
        { onSubmit(CredentialsPair(usernameState.value.trim(), passwordState.value, signInOnState.value)) }
    }
    // The sign-in flag here comes from the checked argument, not from signInOnState.
    val onClickBiometricsSubmit: (Boolean) -> Unit = remember(onBiometricBtnTapped, usernameState, passwordState) {
        { checked: Boolean -> onBiometricBtnTapped(CredentialsPair(usernameState.value.trim(), passwordState.value, checked)) }
    }
    val onHandleServerClick: (Boolean) -> Unit = remember(signInOnState) {
        { checked: Boolean -> signInOnState.value = checked }
    }
    // Editing the password also clears the username error flag.
    val onChangePassword: (String) -> Unit = remember(passwordState, showUserNameErrorState) {
        { newPassword: String ->
            passwordState.value = newPassword
            showUserNameErrorState.value = false
        }
    }
    NormalLoginItems(
        state,
        password,
        signInOn,
        onClickSubmit,
        onClickBiometricsSubmit,
        onHandleServerClick,
        onChangePassword,
        focusRequester
    )
}
