/*
 * Callback that switches biometric login off by setting the shared enabled state to false.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.runtime.MutableState

internal class BiometricDismissHandler(
    private val biometricEnabledState: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        biometricEnabledState.value = false
    }
}
