/*
 * Offers factory methods returning NavDirections for the two navigation actions that leave the
 * settings screen, with no arguments attached.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralvafen.ralvafen.R

/**
 * The private constructor leaves the companion factories as the only entry points.
 */
class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionEnvironmentSettingsFragmentToLoginFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_environmentSettingsFragment_to_loginFragment)

        fun actionEnvironmentSettingsFragmentToLogsAlertDialog(): NavDirections =
                ActionOnlyNavDirections(R.id.action_environmentSettingsFragment_to_logsAlertDialog)
    }
}
