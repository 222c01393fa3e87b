/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.ralvafen.ralvafen.ui.login

object BiometricPreviewDismissHandler : () -> Unit {
    override fun invoke() {

    }
}
