/*
 * Builds the Compose login screen. LoginScreen keeps username, password, keep-signed-in, biometric
 * and username-error flags as saveable local state seeded from LoginState, and passes them with
 * the caller's callbacks to LoginLazyColumnContent, which fills the centred list. A bottom column
 * over the same box shows an optional host-change button and the app version. NormalLoginItems is
 * stateless: it shows the password field and checkbox and reports every change upward.
 * AutoFocusingText focuses its field once on entry, and the preview functions render fixed states
 * for the username, full and prefilled stages.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.navigationBarsPadding
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.components.LoadingBtnState
import com.ralvafen.ralvafen.util.noRippleClickable
import com.ralvafen.ralvafen.util.supportSmallWideScreen

/**
 * Renders the screen at the username stage with empty credentials and an idle button, so no
 * callback does anything.
 */
@ExperimentalAnimationApi
@Composable
fun LoginScreenUsernamePreview() {
    val login =
        LoginState("", "", LoginNavStage.UsernameStage, false, true, false, "1.14.2(46) - DEV")
    AmnInterpretingTheme {
        val scaffoldState = rememberScaffoldState()
        LoginScreen(
            state = login,
            loadingBtnState = LoadingBtnState.Idle,
            scaffoldState = scaffoldState,
            onSubmit = { },
            onSettingTapped = {},
            onBiometricBtnTapped = {},
            onSSoSignInTapped = {},
        )
    }
}

/**
 * Same empty credentials as the username preview, but at FullStage, so the later stage's layout
 * can be checked.
 */
@ExperimentalAnimationApi
@Composable
fun LoginScreenFullStagePreview() {
    val login =
        LoginState("", "", LoginNavStage.FullStage, false, true, false, "1.14.2(46) - DEV")
    AmnInterpretingTheme {
        val scaffoldState = rememberScaffoldState()
        LoginScreen(
            state = login,
            loadingBtnState = LoadingBtnState.Idle,
            scaffoldState = scaffoldState,
            onSubmit = { },
            onSettingTapped = {},
            onBiometricBtnTapped = {},
            onSSoSignInTapped = {},
        )
    }
}

/**
 * Prefills login and password to show how the screen looks when the saveable fields start
 * non-empty.
 */
@ExperimentalAnimationApi
@Composable
fun LoginScreenBiometricPreview() {
    val login = LoginState(
        "samJones",
        "password",
        LoginNavStage.FullStage,
        false,
        true,
        true,
        "1.14.2(46) - DEV"
    )
    AmnInterpretingTheme {
        val scaffoldState = rememberScaffoldState()
        LoginScreen(
            state = login,
            loadingBtnState = LoadingBtnState.Idle,
            scaffoldState = scaffoldState,
            onSubmit = { },
            onSettingTapped = {},
            onBiometricBtnTapped = {},
            onSSoSignInTapped = {}
        )
    }
}


/**
 * Entry point for Login screen. [LoginScreen] should only contain code & composables that is related to presentation only.
 */
@ExperimentalAnimationApi
@Composable
fun LoginScreen(
    state: LoginState,
    loadingBtnState: LoadingBtnState,
    scaffoldState: ScaffoldState,
    onSubmit: (CredentialsPair) -> Unit,
    onSettingTapped: () -> Unit,
    onBiometricBtnTapped: (CredentialsPair) -> Unit,
    onSSoSignInTapped: (username: String) -> Unit,
    modifier: Modifier = Modifier,
) {

    // rememberSaveable reads state only on first composition, so later changes to state.login or
    // state.password do not overwrite what the user typed. The values also survive configuration
    // changes.
    val showUserNameError = rememberSaveable { mutableStateOf(false) }
    val username = rememberSaveable { mutableStateOf(state.login) }
    val password = rememberSaveable { mutableStateOf(state.password) }
    val signInOn = rememberSaveable { mutableStateOf(state.isKeepMeSignedIn) }
    val biometricEnabled = rememberSaveable { mutableStateOf(state.biometricEnabled) }


    // The content padding lambda parameter is ignored; the transparent background leaves whatever
    // is behind the Scaffold visible.
    Scaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        snackbarHost = { SnackbarHost(it) },
        backgroundColor = Color.Transparent,
    ) { _ ->
        Box(modifier = Modifier.fillMaxHeight().supportSmallWideScreen()) {
            // Padding for navigation bars and the IME keeps the centred list above the keyboard,
            // and wrapContentHeight lets it stay vertically centred when short.
            LazyColumn(
                modifier = Modifier
                    .navigationBarsWithImePadding()
                    .wrapContentHeight()
                    .align(Alignment.Center),
                content = LoginLazyColumnContent(
                    state = state,
                    onSSoSignInTapped = onSSoSignInTapped,
                    usernameState = username,
                    dirty = 0,
                    showUserNameErrorState = showUserNameError,
                    passwordState = password,
                    signInOnState = signInOn,
                    biometricEnabledState = biometricEnabled,
                    onBiometricBtnTapped = onBiometricBtnTapped,
                    onSubmit = onSubmit,
                    loadingBtnState = loadingBtnState,
                )
            )

            // Drawn after the list in the same Box, so this bottom-aligned column sits on top of
            // the list area rather than below it.
            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .wrapContentSize()
                    .padding(8.dp)
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The host-change button appears only when enablerIsPreset is true; the version
                // text below shows in every case.
                if (state.enablerIsPreset) {
                    Spacer(Modifier.height(10.dp))
                    TextButton(
                        onClick = { onSettingTapped() },
                        modifier = Modifier.padding(4.dp),
                        content = {
                            Row {
                                Text(stringResource(R.string.change_host))
                            }
                        })
                }

                Text(state.appVersion)
            }
        }

    }
}

/**
 * The caller owns password and signInOn and must feed new values back through the callbacks,
 * otherwise typing and toggling have no visible effect.
 */
@Composable
fun NormalLoginItems(
    state: LoginState,
    password: String,
    signInOn: Boolean,
    onSSoSignInTapped: () -> Unit,
    onBiometricBtnTapped: (Boolean) -> Unit,
    onSignInChanged: (Boolean) -> Unit,
    onPasswordChanged: (String) -> Unit,
    focusRequester: FocusRequester,
) {
    Column(verticalArrangement = Arrangement.Center) {
        Box(modifier = Modifier.padding(8.dp), contentAlignment = Alignment.CenterEnd) {
            // Disabled while state.isLoading is true and shown in error style whenever
            // state.hasError is set.
            TextField(
                value = password,
                onValueChange = { onPasswordChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                enabled = !state.isLoading,
                label = { Text(text = "Password") },
                isError = state.hasError,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onAny = {
                    if (state.navState is LoginNavStage.FullStage && !state.isLoading) {
                        // onAny handles whichever IME action fires, and the callback runs only at
                        // FullStage when not loading; a Done press at another stage is dropped.
                        onSSoSignInTapped()
                    }
                }),
                singleLine = true,
                colors = TransparentTextFieldColors()
            )
        }
        // Tapping anywhere in the row flips the flag by sending the negation of the current value,
        // for example signInOn false sends true.
        Row(
            modifier = Modifier
                .noRippleClickable(
                    onClick = { onSignInChanged(!signInOn) }
                )
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // onCheckedChange ignores its argument and sends !signInOn, matching the row's click,
            // so both paths produce the same new value.
            Checkbox(
                checked = signInOn, onCheckedChange = {
                    onSignInChanged(!signInOn)
                }, modifier = Modifier.padding(horizontal = 16.dp),
                enabled = !state.isLoading
            )
            Text(text = stringResource(id = R.string.keep_me_signed_in))
        }
    }

}

/**
 * Keeps the default field colours but clears the background, so fields blend with the transparent
 * Scaffold.
 */
@Composable
fun TransparentTextFieldColors(): TextFieldColors {
    return TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent
    )
}

@Composable
fun AutoFocusingText(
    textFieldValue: TextFieldValue,
    onValueChanged: (TextFieldValue) -> Unit
) {
    // remember keeps one FocusRequester across recompositions, so the modifier and the effect
    // below use the same instance.
    val focusRequester = remember { FocusRequester() }

    TextField(
        value = textFieldValue,
        onValueChange = { onValueChanged(it) },
        modifier = Modifier.focusRequester(focusRequester),
        placeholder = { Text(text = "Username") },
        colors = TransparentTextFieldColors()
    )

    // Keyed on Unit, so focus is requested only when the composable enters composition, not on
    // each recomposition. Effects run after the composition is applied, so the focusRequester
    // modifier is already attached.
    DisposableEffect(Unit) {
        focusRequester.requestFocus()
        // Nothing was acquired, so disposal has no cleanup to do.
        onDispose { }
    }
}
