/*
 * Decides what a login click does from the current navigation stage. In the username stage it
 * checks the name and may start SSO sign-in. In the full stage it builds a credentials pair and
 * sends it to either the biometric or the plain submit callback, and any other stage does nothing.
 * It reads the shared states when clicked, so it uses the latest input.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.runtime.MutableState

internal class LoginClickHandler(
    private val state: LoginState,
    private val onBiometricBtnTapped: (CredentialsPair) -> Unit,
    private val onSubmit: (CredentialsPair) -> Unit,
    private val onSSoSignInTapped: (String) -> Unit,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val signInOnState: MutableState<Boolean>,
    private val biometricEnabledState: MutableState<Boolean>,
    private val showUserNameErrorState: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        when(state.navState){
            is LoginNavStage.UsernameStage -> {
                // A blank name such as "  " only raises the error flag; otherwise SSO is skipped
                // while loading.
                if(usernameState.value.isBlank()) showUserNameErrorState.value = true
                else if (!state.isLoading) onSSoSignInTapped(usernameState.value.trim())
            }
            is LoginNavStage.FullStage -> {
                val pair = CredentialsPair(usernameState.value.trim(), passwordState.value, signInOnState.value)
                val isBiometricEnabled = biometricEnabledState.value

                // With biometrics enabled, the same pair goes to the biometric flow
                // instead of a direct submit.
                if(isBiometricEnabled) {
                    onBiometricBtnTapped(pair)
                } else {
                    onSubmit(pair)
                }
            }
            else -> {}
        }
    }
}
