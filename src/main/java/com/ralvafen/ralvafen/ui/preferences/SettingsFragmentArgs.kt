/*
 * Carries a single string navigation argument, fromLogin, which defaults to "true". It is written
 * to and read from a Bundle or a SavedStateHandle under the same key. When reading, a missing key
 * yields the default and a key stored with a null value throws IllegalArgumentException.
 */
package com.ralvafen.ralvafen.ui.preferences

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/**
 * fromLogin holds text rather than a Boolean, so callers compare against the string "true".
 */
data class SettingsFragmentArgs(
    val fromLogin: String = "true"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("fromLogin", this.fromLogin)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("fromLogin", this.fromLogin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettingsFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = SettingsFragmentArgs::class.java.classLoader
            val __fromLogin : String?
            if (bundle.containsKey("fromLogin")) {
                __fromLogin = bundle.getString("fromLogin")
                if (__fromLogin == null) {
                    throw IllegalArgumentException("Argument \"fromLogin\" is marked as non-null but was passed a null value.")
                }
            } else {
                __fromLogin = "true"
            }
            return SettingsFragmentArgs(__fromLogin)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SettingsFragmentArgs {
            val __fromLogin : String?
            if (savedStateHandle.contains("fromLogin")) {
                __fromLogin = savedStateHandle["fromLogin"]
                if (__fromLogin == null) {
                    throw IllegalArgumentException("Argument \"fromLogin\" is marked as non-null but was passed a null value")
                }
            } else {
                __fromLogin = "true"
            }
            return SettingsFragmentArgs(__fromLogin)
        }
    }
}
