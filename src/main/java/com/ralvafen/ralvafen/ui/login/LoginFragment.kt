/*
 * Hosts a Compose login screen in a fragment. It renders state from LoginViewModel and sends user
 * actions back to it. Three observed LiveData streams drive the UI. Authorization state triggers
 * the move to the main activity. Login state feeds the animated login screen. The navigation
 * prompt either launches an SSO intent or shows a biometric dialog. SSO results and biometric
 * outcomes go back into the view model, which updates the observed state and closes the loop.
 */
package com.ralvafen.ralvafen.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.accompanist.insets.ProvideWindowInsets
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@ExperimentalAnimationApi
@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment() {

    /**
     * The view model is scoped to this fragment, so it survives configuration changes but not
     * removal of the fragment.
     */
    private val viewModel by viewModels<LoginViewModel>()

    // Receives the result of the SSO login intent
    private val loginSSOIntentHandler: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Checks if the intent response contained any data back
        result.data?.let {
            // Results whose data is null are ignored, so the view model gets no callback in that
            // case.
            viewModel.onSSOLoginCallback(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val unAuthorized = requireActivity().intent?.getBooleanExtra(
            "UnAuthorized",
            false
        ) ?: false

        return ComposeView(requireContext()).apply {
            id = R.id.login_fragment
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // This content recomposes whenever any of the three observed LiveData values changes;
            // each when-branch is re-evaluated on every recomposition.
            setContent {
                val authorizationState = viewModel.authorizationState.observeAsState()
                val loginState = viewModel.loginState.observeAsState()
                val navPrompt = viewModel.navPrompt.observeAsState()
                val scaffoldState = rememberScaffoldState()

                when (authorizationState.value) {
                    is UserAuthorizationState.LoggedIn -> {
                        // The keys are true and a remembered scaffold state, and neither changes.
                        // So the toast and navigation run once when the LoggedIn branch enters
                        // composition, not on every later recomposition.
                        LaunchedEffect(true, scaffoldState) {
                            Toast.makeText(
                                requireContext().applicationContext,
                                "Successfully logged in",
                                Toast.LENGTH_SHORT
                            ).show()
                            loadMainActivity()
                        }
                    }
                    else -> {
                        Timber.d("${authorizationState.value}")
                    }
                }

                // Nothing is drawn until the view model publishes a login state; the effect
                // branches above and below still run meanwhile.
                if (loginState.value != null) {
                    ProvideWindowInsets {
                        // The callbacks are positional. In order they hide the error, submit
                        // credentials, open settings, start biometric login, check for SSO and
                        // return to the username stage. Reordering them would wire actions to the
                        // wrong handlers.
                        LoginScreenWithAnim(
                            loginState.value!!,
                            scaffoldState,
                            { viewModel.onHideError() },
                            {
                                viewModel.attemptLoginAndDisableBiometric(
                                    it.username,
                                    it.password,
                                    it.keepMeSignedIn
                                )
                            },
                            {
                                findNavController().navigate(
                                    LoginFragmentDirections.actionLoginFragmentToSettingsFragment()
                                )
                            },
                            { viewModel.startBiometricLogin(it) },
                            {
                                viewModel.checkIfSSOLogin(it)
                            },
                            { viewModel.goToUsernameStage() }
                        )
                    }
                }

                when (val prompt = navPrompt.value) {
                    is LoginNavPrompt.SSO -> {
                        // LaunchedEffect(true) fires the intent once while the SSO prompt stays in
                        // composition. Its result returns through loginSSOIntentHandler, not
                        // through this block.
                        LaunchedEffect(true) {
                            loginSSOIntentHandler.launch((prompt as LoginNavPrompt.SSO).intent)
                        }
                    }
                    is LoginNavPrompt.BiometricPrompt -> {
                        val activity = requireActivity()
                        // If login state is still null, the subtitle is formatted with an empty
                        // string.
                        BiometricPromptComposable(
                            activity = activity,
                            maskedUsername = loginState.value?.login ?: ""
                        )
                    }
                    else -> {
                        Timber.d("$prompt")
                    }
                }
            }
        }
    }

    private fun loadMainActivity() {
        // Make sure the soft keyboard is hidden before navigating away from
        // the fragment.
        val activity = requireActivity()
        activity.hideKeyboard()

        // Navigating to the activity destination starts the main activity. Finishing the host
        // afterwards keeps Back from returning to the login screen.
        findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToMainActivity())
        // Finish the hosting activity so that it is removed from the
        // activity stack
        requireActivity().finish()
    }

    @Composable
    fun BiometricPromptComposable(activity: FragmentActivity, maskedUsername: String) {
        // Every object here is remembered, so recompositions reuse the same prompt instance.
        // Without that, the DisposableEffect key would change each time, cancelling and restarting
        // authentication.
        val callbackExecutor = remember { ContextCompat.getMainExecutor(activity) }
        val authenticationCallback = remember {
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    // Only the cancel button and missing device credential errors show a toast.
                    // onHideBiometric runs for every error code, so the prompt state is cleared
                    // whatever the cause.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL) {
                        activity.runOnUiThread {
                            Toast.makeText(
                                requireContext(),
                                errString.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    viewModel.onHideBiometric()
                    Timber.e("errorCode: $errorCode, $errString")
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    // Success is forwarded on the UI thread. Errors call the view model directly
                    // from the callback.
                    activity.runOnUiThread { viewModel.onBiometricAuthenticationSucceeded() }
                    Timber.i("Biometric authorization succeeded")
                }

                /**
                 * The library calls this when a biometric is presented but not recognised. The
                 * prompt stays up for another try; the library reports an error when it gives up.
                 */
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Timber.e("Biometric authorization failed")
                }
            }
        }
        // Remembered without a key, this is built from the first maskedUsername value only. A
        // later change to the username does not update the subtitle while this composable stays in
        // composition.
        val promptInfo = remember {
            BiometricPrompt.PromptInfo.Builder()
                .setNegativeButtonText(getString(R.string.cancel))
                .setTitle(getString(R.string.biometric_dialog_title))
                .setSubtitle(
                    getString(
                        R.string.biometric_sign_in_with_username,
                        maskedUsername
                    )
                )
                .build()
        }
        // The callbacks are delivered on the main-thread executor created above.
        val biometricPrompt =
            remember { BiometricPrompt(activity, callbackExecutor, authenticationCallback) }

        // Authentication starts when this composable enters composition. When the nav prompt
        // changes away from BiometricPrompt, onDispose cancels it and dismisses the system dialog.
        DisposableEffect(biometricPrompt) {
            biometricPrompt.authenticate(promptInfo)

            onDispose {
                biometricPrompt.cancelAuthentication()
            }
        }
    }
}
