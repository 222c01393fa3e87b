/*
 * A no-op callback that accepts a username string and ignores it.
 */
package com.ralvafen.ralvafen.ui.login

object BiometricPreviewUsernameHandler : (String) -> Unit {
    override fun invoke(it: String) {

    }
}
