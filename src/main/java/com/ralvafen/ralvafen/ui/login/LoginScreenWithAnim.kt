/*
 * Wraps LoginScreen in the app theme and turns LoginState into the button's loading state and
 * error snackbars. Errors are shown from keyed effects, one of which offers a Switch action that
 * calls onBackToSso. Both effects call onErrorDismiss once the snackbar closes, so the caller can
 * clear the error.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.components.LoadingBtnState

@ExperimentalAnimationApi
@Composable
fun LoginScreenWithAnim(
    state: LoginState,
    scaffoldState: ScaffoldState,
    onErrorDismiss: () -> Unit,
    onSubmit: (CredentialsPair) -> Unit,
    onSettingTapped: () -> Unit,
    onBiometricBtnTapped: (CredentialsPair) -> Unit,
    onSSoSignInTapped: (String) -> Unit,
    onBackToSso: () -> Unit
) {

    var loadingBtnState by remember {
        mutableStateOf<LoadingBtnState>(LoadingBtnState.Idle)
    }

    // Recomputed on each recomposition, so the button always mirrors state.isLoading instead of
    // keeping its own value.
    loadingBtnState =
        if (state.isLoading) LoadingBtnState.Loading else LoadingBtnState.Idle

    AmnInterpretingTheme {
        LoginScreen(
            state = state,
            loadingBtnState = loadingBtnState,
            scaffoldState = scaffoldState,
            onSubmit = onSubmit,
            onSettingTapped = onSettingTapped,
            onBiometricBtnTapped = onBiometricBtnTapped,
            onSSoSignInTapped = onSSoSignInTapped
        )


        if (state.showBackToSsoLoginAction) {

            // Lets the running effect call the latest onErrorDismiss without restarting when the
            // caller passes a new lambda.
            val onErrorDismissState = rememberUpdatedState(onErrorDismiss)

            // Restarts when the error text or scaffold changes, which cancels any snackbar still
            // on screen.
            LaunchedEffect(state.error, scaffoldState) {

                if (state.error.isNullOrEmpty()) return@LaunchedEffect

                // Suspends until the snackbar is dismissed or its Switch action is tapped.
                val result = scaffoldState.snackbarHostState
                    .showSnackbar(state.error, "Switch")

                when (result) {
                    SnackbarResult.Dismissed -> {}
                    SnackbarResult.ActionPerformed -> {
                        onBackToSso()
                    }
                }

                // Runs after either outcome, so the error is cleared once the snackbar closes.
                onErrorDismissState.value()
            }
        }

        if (state.hasError) {

            val onErrorDismissState = rememberUpdatedState(onErrorDismiss)

            LaunchedEffect(state.error, scaffoldState) {

                if (!state.error.isNullOrEmpty()) {
                    scaffoldState.snackbarHostState.showSnackbar(state.error)
                }

                // Also runs when the error is null or empty, clearing it without showing anything.
                onErrorDismissState.value()
            }
        }
    }
}
