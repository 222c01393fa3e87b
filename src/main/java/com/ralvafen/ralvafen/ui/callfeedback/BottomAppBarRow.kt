/*
 * Lays out the feedback bar's buttons in one full-width row: a text button that calls onSkipped,
 * and a loading button that calls onSubmit when the screen state holds questions. The loading
 * state lives in a MutableState shared with the caller, and this row sets it from the screen state
 * just before the button reads it.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.ralvafen.ralvafen.ui.components.AmnLoadingButton
import com.ralvafen.ralvafen.ui.components.LoadingBtnState

class BottomAppBarRow(
    private val uiState: ScreenState?,
    private val onSkipped: () -> Unit,
    private val onSubmit: () -> Unit,
    private val loadingBtnState: MutableState<LoadingBtnState>
) {
    @Composable
    fun RowScope.RowBody() {
        // This is true only when the state is non-null and has at least one question. A null state
        // or an empty list gives false, so only the Continue button appears.
        val areQuestionsPreset = uiState?.questions.isNullOrEmpty().not()

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(
                onClick = onSkipped,
                content = {
                    with(SkipOrContinueLabel(areQuestionsPreset)) {
                        Label()
                    }
                }
            )

            // The write to loadingBtnState happens only on this branch and replaces the caller's
            // value on each recomposition. A null isSubmittingAnswers counts as Idle.
            if (areQuestionsPreset) {
                // The submit button shows a spinner while answers are being sent
                loadingBtnState.value =
                    if (uiState?.isSubmittingAnswers == true) LoadingBtnState.Loading else LoadingBtnState.Idle
                AmnLoadingButton(
                    onClick = onSubmit,
                    loadingBtnState = loadingBtnState.value,
                    textContent = "Submit",
                )
            }
        }
    }
}
