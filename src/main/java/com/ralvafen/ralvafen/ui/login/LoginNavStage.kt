/*
 * The two login screen stages: username only, or full form.
 */
package com.ralvafen.ralvafen.ui.login

sealed class LoginNavStage {
    object UsernameStage : LoginNavStage()

    object FullStage : LoginNavStage()
}
