/*
 * Returns a new MutableState set to false each time it is called. The state is not remembered, so
 * it resets unless the caller remembers it.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object UserNameErrorStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
