package com.ralvafen.ralvafen.ui.login

/**
 * Local file paths of the branding logos shown above and below the login form; null when the
 * enterprise has none.
 */
data class CustomBrandingLoginItems(
    val topImage: String?,
    val bottomImage: String?
)
