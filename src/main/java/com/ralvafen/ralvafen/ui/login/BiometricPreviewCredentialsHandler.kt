/*
 * A no-op callback that accepts a CredentialsPair and ignores it.
 */
package com.ralvafen.ralvafen.ui.login

object BiometricPreviewCredentialsHandler : (CredentialsPair) -> Unit {
    override fun invoke(it: CredentialsPair) {

    }
}
