/*
 * Composable row content for a dropdown item that draws only the given text and does not use its
 * RowScope receiver.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

private class DropDownQuestionItemText(private val text: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(text)
    }
}
