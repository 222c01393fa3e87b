/*
 * Login navigation requests: a biometric prompt for a user name, an SSO intent, or nothing.
 */
package com.ralvafen.ralvafen.ui.login

import android.content.Intent

sealed class LoginNavPrompt{

    data class BiometricPrompt(val userName:String ): LoginNavPrompt()

    data class SSO(val intent: Intent): LoginNavPrompt()

    object None: LoginNavPrompt()

}
