/*
 * Builds the two navigation requests loginFragment can make. The settings request carries a
 * fromLogin string in its arguments Bundle. The MainActivity request carries no arguments. The
 * outer class cannot be constructed, so both are reached through the companion object.
 */
package com.ralvafen.ralvafen.ui.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralvafen.ralvafen.R

/**
 * The login graph's actions from loginFragment; only the companion factories are meant to be used.
 */
class LoginFragmentDirections private constructor() {
    /**
     * Because this is a data class, two requests with the same fromLogin value compare as equal.
     */
    private data class ActionLoginFragmentToSettingsFragment(
        val fromLogin: String = "true"
    ) : NavDirections {
        override val actionId: Int = R.id.action_loginFragment_to_settingsFragment

        override val arguments: Bundle
            get() {
                // Builds a new Bundle on every read, so changes a caller makes to it do not carry
                // over to the next read.
                val result = Bundle()
                // The key "fromLogin" must match the argument name the settings destination reads.
                // The value is the string "true" by default, not a Boolean.
                result.putString("fromLogin", this.fromLogin)
                return result
            }
    }

    companion object {
        fun actionLoginFragmentToSettingsFragment(fromLogin: String = "true"): NavDirections =
            ActionLoginFragmentToSettingsFragment(fromLogin)

        fun actionLoginFragmentToMainActivity(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_mainActivity)
    }
}
