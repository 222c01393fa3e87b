/*
 * Flips the shared expanded flag, so each call opens a closed dropdown or closes an open one.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.runtime.MutableState

private class DropDownQuestionExpandToggle(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }

}
