/*
 * Immutable snapshot of the login screen: entered credentials, navigation stage, option flags,
 * branding, and loading and error status.
 */
package com.ralvafen.ralvafen.ui.login

data class LoginState(
    val login: String,
    val password: String,
    val navState: LoginNavStage,
    val isKeepMeSignedIn: Boolean,
    val enablerIsPreset: Boolean,
    val biometricEnabled: Boolean,
    val appVersion: String,
    val customBranding: CustomBrandingLoginItems? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val showBackToSsoLoginAction: Boolean = false,
    val selectedTenantBaseUrl: String = "",
) {
    /**
     * Computed at construction, so a copy() with a new error recomputes it.
     */
    val hasError = error != null
}
