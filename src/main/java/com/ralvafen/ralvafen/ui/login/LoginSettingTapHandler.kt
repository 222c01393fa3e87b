/*
 * Wraps an onSettingTapped callback as a no-argument function that forwards each call to it.
 */
package com.ralvafen.ralvafen.ui.login

class LoginSettingTapHandler(
    private val onSettingTapped: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSettingTapped()
    }
}
