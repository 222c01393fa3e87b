/*
 * Holds whether the biometric option is enabled and whether it is checked.
 */
package com.ralvafen.ralvafen.ui.preferences

data class BiometricRadioBtnState(
    val isEnabled: Boolean,
    val isChecked: Boolean
)
