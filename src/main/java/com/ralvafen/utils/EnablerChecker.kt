package com.ralvafen.utils

import android.content.pm.PackageManager
import android.os.Process

/**
 * Tells whether the enabler app is installed and signed with the same key as this app. Its presence
 * unlocks the admin settings (host and environment selection) in this app.
 *
 * From Android 11 on, the manifest must declare the package in `<queries>` for it to be visible.
 */
object EnablerChecker {

    private const val ENABLER_PACKAGE_NAME = "com.ralvafen.enabler"

    fun isEnablerInstalled(packageManager: PackageManager): Boolean {
        return try {
            @Suppress("DEPRECATION")
            val enablerUid = packageManager.getApplicationInfo(ENABLER_PACKAGE_NAME, 0).uid
            packageManager.checkSignatures(Process.myUid(), enablerUid) == PackageManager.SIGNATURE_MATCH
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
