/*
 * Lays out the feedback screen body inside a scaffold: a full-size, centered column holds the
 * session header, followed by a crossfade between loading and question content. When the screen
 * state carries an error, a launched effect shows its message in a snackbar and then calls the
 * dismiss callback.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class PostQuestionScaffoldContent(
    private val uiState: ScreenState?,
    private val onErrorDismiss: () -> Unit,
    private val scaffoldState: ScaffoldState,
    private val sessionDetails: SessionDetails?,
    private val activity: AppCompatActivity,
    private val onAnswerChanged: (Answer) -> Unit,
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        val scrollModifier = Modifier.verticalScroll(rememberScrollState())
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .then(
                    when (uiState) {
                        // With no state yet, the column is not made scrollable, but the scroll
                        // state above is still remembered across that switch.
                        null -> Modifier
                        else -> scrollModifier
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PostSessionFeedback(sessionDetails)
            Crossfade(targetState = uiState) { state ->
                QuestionsOrLoadingContent(activity, onAnswerChanged).Content(state)
            }
        }

        when (val error = uiState?.error) {
            null -> Unit
            else -> {
                // The running effect uses this to call the newest dismiss lambda without
                // restarting when only the lambda changes.
                val updatedOnDismiss = rememberUpdatedState(onErrorDismiss)
                val errorMessage = error.message
                // showSnackbar suspends until the snackbar goes away, so dismissal runs
                // afterwards. An empty or null message skips the snackbar but still dismisses.
                LaunchedEffect(errorMessage, scaffoldState) {
                    if (!errorMessage.isNullOrEmpty()) {
                        scaffoldState.snackbarHostState.showSnackbar(errorMessage)
                    }
                    updatedOnDismiss.value()
                }
            }
        }
    }
}
