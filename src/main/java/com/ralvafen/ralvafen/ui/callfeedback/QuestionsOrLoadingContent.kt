/*
 * Shows either a loading spinner or the question list, depending on whether a screen state exists
 * yet. Answer changes from the list reach onAnswerChanged through an AnswerChangedAdapter.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class QuestionsOrLoadingContent(
    private val activity: AppCompatActivity,
    private val onAnswerChanged: (Answer) -> Unit
) {
    @Composable
    fun Content(state: ScreenState?) {
        // A null state shows a centred spinner in a box at least 200 dp tall. Any non-null state
        // shows its questions, even an empty list. The adapter is remembered by callback, so the
        // list keeps the same object until onAnswerChanged changes.
        if (state == null)
            Box(
                modifier =
                Modifier
                    .defaultMinSize(minHeight = 200.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() }
        else QuestionsList(
            state.questions,
            activity,
            remember(onAnswerChanged) { AnswerChangedAdapter(onAnswerChanged) }
        )
    }
}
