package com.ralvafen.ralvafen.ui.callfeedback

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import com.ralvafen.ralvafen.ui.components.LoadingBtnState

/**
 * Lays out the questions screen in a Scaffold with top bar, bottom bar, snackbar host and question content.
 */
internal class PostQuestionsScreenScaffold(
    private val scaffoldState: ScaffoldState,
    private val uiState: ScreenState?,
    private val onSkipped: () -> Unit,
    private val onSubmit: () -> Unit,
    private val loadingBtnState: MutableState<LoadingBtnState>,
    private val onErrorDismiss: () -> Unit,
    private val sessionDetails: SessionDetails?,
    private val activity: AppCompatActivity,
    private val onAnswerChanged: (Answer) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Insets padding sits on the Scaffold itself, so top bar, bottom bar and content all stay
        // clear of the status bar, navigation bar and on-screen keyboard. Bottom bar and content
        // get the same uiState, so both draw from one state. Content is also handed the
        // scaffoldState this Scaffold hosts, which is the state that backs its snackbar host.
        Scaffold(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsWithImePadding(),
            scaffoldState = scaffoldState,
            topBar = PostQuestionsTopBar,
            bottomBar = {
                BottomAppBarContent(
                    uiState = uiState,
                    onSkipped = onSkipped,
                    onSubmit = onSubmit,
                    loadingBtnState = loadingBtnState,
                ).Content()
            },
            snackbarHost = PostQuestionsSnackbarHost,
            content = {
                PostQuestionScaffoldContent(
                    uiState = uiState,
                    onErrorDismiss = onErrorDismiss,
                    scaffoldState = scaffoldState,
                    sessionDetails = sessionDetails,
                    activity = activity,
                    onAnswerChanged = onAnswerChanged,
                )(it)
            }
        )
    }
}
