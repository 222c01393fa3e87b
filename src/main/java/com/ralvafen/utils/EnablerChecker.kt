package com.ralvafen.utils

import android.content.pm.PackageManager

/**
 * Tells whether the enabler app is installed. Its presence unlocks the admin settings (host and
 * environment selection) in this app.
 *
 * From Android 11 on, the manifest must declare the package in `<queries>` for it to be visible.
 */
object EnablerChecker {

    private const val ENABLER_PACKAGE_NAME = "com.ralvafen.enabler"

    fun isEnablerInstalled(packageManager: PackageManager): Boolean {
        return try {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(ENABLER_PACKAGE_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
