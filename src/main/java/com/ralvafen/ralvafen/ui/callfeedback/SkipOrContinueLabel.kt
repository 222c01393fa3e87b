/*
 * Gives the skip button its text: Skip when questions are present, and Continue when there are
 * none.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class SkipOrContinueLabel(
    private val areQuestionsPreset: Boolean,
) {
    @Composable
    fun RowScope.Label() = Text(
        text = if (areQuestionsPreset) "Skip" else "Continue"
    )
}
