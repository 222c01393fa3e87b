package com.ralvafen.ralvafen.features.sso

import android.net.Uri

/**
 * Configuration for the standard scheme-based redirect URI capture mechanism.
 */
class SsoConfiguration {
    val redirectUri: Uri = Uri.parse("com.ralvafen.ralvafen://callback/")
    val postLogoutRedirectUri: Uri = Uri.parse("com.ralvafen.ralvafen://post_callback/")
    /**
     * OpenID Connect scopes, space-separated; openid is required for an ID token.
     */
    val scopes = "openid email profile"
}
