/*
 * Shows a spaced "Use password" text button whose click sets the biometric-enabled state to false,
 * moving the user from the biometric path to password entry.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedVisibilityScope.BiometricLoginContent(
    biometricEnabledState: MutableState<Boolean>
) {
    Spacer(modifier = Modifier.height(5.dp))

    // Keyed on the state object, so the same handler instance is kept across recompositions and
    // rebuilt only when a different state object is passed.
    val onTextClick = remember(biometricEnabledState) {
        BiometricDismissHandler(biometricEnabledState)
    }

    TextButton(
        onClick = onTextClick,
        modifier = Modifier.padding(4.dp)
    ) {
        Text(text = "Use password")
    }
}
