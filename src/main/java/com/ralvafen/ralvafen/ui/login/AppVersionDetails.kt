package com.ralvafen.ralvafen.ui.login

/**
 * The version line's parts: version name, build number and environment key.
 */
data class AppVersionDetails(
    val versionName: String,
    val versionCode: Int,
    val loginEnv: String?
) {
    val appVersion: String get() = versionName
    val buildNum: Int get() = versionCode
    val envKey: String? get() = loginEnv
}
