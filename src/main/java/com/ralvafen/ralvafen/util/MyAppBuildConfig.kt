/*
 * Exposes device details from android.os.Build along with fixed app name, version and debug
 * values. Each property is recomputed on every read, and the OS version falls back to "n/a".
 */
package com.ralvafen.ralvafen.util

import android.os.Build

object MyAppBuildConfig {

    val osVersion: String
        get() = Build.VERSION.RELEASE ?: "n/a"
    val deviceType: String
        get() = "${Build.MANUFACTURER}-${Build.MODEL}"
    val appName: String
        get() = "Example App"
    val versionCode: Int
        get() = 133
    val versionName: String
        get() = "1.15.1"
    val isDebugBuild: Boolean
        get()  = false
}
