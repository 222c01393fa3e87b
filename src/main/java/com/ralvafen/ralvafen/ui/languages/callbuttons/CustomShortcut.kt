/*
 * Holds a branding icon string and a branding app name together as one value.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

data class CustomShortcut(
    val brandingIcon: String,
    val brandingAppName: String
)
