/*
 * Renders one lazy-list item holding a two-stage login form: a username field, a credentials
 * container that animates in only in the full stage, a loading button and biometric content. The
 * caller owns every MutableState passed in; this composable both reads and writes them, so the
 * field, the container, the button handler and the biometric content all see the same values. The
 * stage in state.navState picks the field label, the keyboard action and the button text. Keyboard
 * Done goes through loginScreenUsernameChange, and button clicks go through LoginClickHandler.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.components.AmnLoadingButton
import com.ralvafen.ralvafen.ui.components.LoadingBtnState

@Composable
fun LazyItemScope.LoginFormItem(
    state : LoginState,
    onSSoSignInTapped : (String) -> Unit,
    username : MutableState<String>,
    dirty : Int,
    showUserNameError : MutableState<Boolean>,
    password : MutableState<String>,
    signInOn : MutableState<Boolean>,
    biometricEnabled : MutableState<Boolean>,
    onBiometricBtnTapped : (CredentialsPair) -> Unit,
    onSubmit : (CredentialsPair) -> Unit,
    loadingBtnState: LoadingBtnState
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Read during composition so the onNext action below can clear focus.
        val focusManager = LocalFocusManager.current

        // No username error is shown while a request is in progress.
        if (state.isLoading) {
            showUserNameError.value = false
        }

        // The field is locked while a request runs. It shows an error if state reports one or the
        // local flag is set, and because loading clears the flag above, only state.hasError can
        // mark it during loading.
        val userNameTextFieldEnabled = !state.isLoading
        val userNameTextFieldError = state.hasError || showUserNameError.value

        TextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            colors = TransparentTextFieldColors(),
            enabled = userNameTextFieldEnabled,
            value = username.value,
            onValueChange = remember(username, showUserNameError) {
                val action = fun(userName: String) {
                    username.value = userName
                    //We will always hide any errors once a user has
                    //Begun to type their username.
                    showUserNameError.value = false
                }
                action
            },
            label = {
                Text(
                    text = if (state.navState is LoginNavStage.UsernameStage) {
                        "Username"
                    } else {
                        state.selectedTenantBaseUrl
                    }
                )
            },
            isError = userNameTextFieldError,
            keyboardOptions = KeyboardOptions(
                imeAction = if(state.navState is LoginNavStage.UsernameStage) {
                    ImeAction.Done
                } else {
                    ImeAction.Next
                }
            ),
            keyboardActions = KeyboardActions(
                onDone = remember(state, onSSoSignInTapped, username) {
                    val a: KeyboardActionScope.() -> Unit = {
                        loginScreenUsernameChange(
                            state,
                            onSSoSignInTapped,
                            username
                        )
                    }
                    a
                },
                onNext = {
                    focusManager.clearFocus()
                }
            ),
            singleLine = true
        )

        // The container gets the same username, password, signInOn and error holders, so edits
        // made there reach the click handler below.
        AnimatedVisibility(
            visible = state.navState is LoginNavStage.FullStage,
            content = {
                LoginScreenArgsContainer(
                    state,
                    onSubmit,
                    username,
                    password,
                    signInOn,
                    onBiometricBtnTapped,
                    showUserNameError
                )
            }
        )
        Spacer(modifier = Modifier.padding(10.dp))
        AmnLoadingButton(
            modifier = Modifier.padding(10.dp),
            loadingBtnState = loadingBtnState,
            textContent = if (state.navState is LoginNavStage.UsernameStage) {
                stringResource(R.string.continue_label)
            } else {
                stringResource(id = R.string.sign_in_btn)
            },
            background = MaterialTheme.colors.secondary,
            iconResource = if(biometricEnabled.value) {
                R.drawable.ic_fingerprint
            } else {
                0
            },
            onClick = remember(
                state,
                username,
                password,
                signInOn,
                biometricEnabled,
                onBiometricBtnTapped,
                onSubmit,
                onSSoSignInTapped,
                showUserNameError
            ) {
                val onClickRef : () -> Unit = {
                    LoginClickHandler(
                        state,
                        onBiometricBtnTapped,
                        onSubmit,
                        onSSoSignInTapped,
                        username,
                        password,
                        signInOn,
                        biometricEnabled,
                        showUserNameError
                    )()
                }
                onClickRef
            }
        )


        // The biometric content can write biometricEnabled itself, which would also hide it and
        // drop the fingerprint icon above.
        AnimatedVisibility(
            visible = biometricEnabled.value,
            content = {
                BiometricLoginContent(biometricEnabled)
            }
        )

    }
}
