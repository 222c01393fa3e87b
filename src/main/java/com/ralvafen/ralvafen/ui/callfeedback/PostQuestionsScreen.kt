/*
 * Shows the post-call feedback questions screen, taking its data from PostQuestionsViewModel. The
 * view-model-bound overload turns the view model's LiveData into Compose state and maps each user
 * action to a view model call. It then hands plain values and lambdas to the stateless overload.
 * The stateless overload registers back handling, keeps the loading-button state, and applies the
 * theme and window insets around the scaffold. Two previews drive the stateless overload directly
 * with fixed data, one with questions and one with no UI state.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.insets.ProvideWindowInsets
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import androidx.activity.compose.BackHandler
import com.ralvafen.ralvafen.ui.components.LoadingBtnState
import kotlinx.coroutines.FlowPreview

@OptIn(ExperimentalFoundationApi::class)
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@Composable
fun PostQuestionsScreen(
    viewmodel: PostQuestionsViewModel = viewModel(),
    scaffoldState: ScaffoldState = rememberScaffoldState()
) {
    // observeAsState yields null until the LiveData emits, so uiState and sessionDetailsState
    // start out null.
    val uiState by viewmodel.uiState.observeAsState()
    val sessionDetailsState by viewmodel.sessionDetails.observeAsState()
    // This is a nullable Boolean that is null when uiState or its questions are null, and false
    // when the list is empty.
    val hasQuestion = uiState?.questions?.isNotEmpty()
    // Each callback is a lambda that calls the view model. The stateless overload therefore never
    // holds the view model.
    PostQuestionsScreen(
        uiState = uiState,
        sessionDetails = sessionDetailsState,
        activity = LocalContext.current as AppCompatActivity,
        onErrorDismiss = { viewmodel.onHideError() },
        onAnswerChanged = { viewmodel.onAnswerChanged(it) },
        onSkipped = { viewmodel.skipAction() },
        onSubmit = { viewmodel.prepareAnswers(true) },
        onBack = {
            if (hasQuestion == true) {
                // This makes the same call as onSubmit, but with false rather than true.
                viewmodel.prepareAnswers(false)
            } else {
                viewmodel.skipAction()
            }
        },
        scaffoldState = scaffoldState
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
fun PostQuestionsScreen(
    uiState: ScreenState?,
    sessionDetails: SessionDetails?,
    activity: AppCompatActivity,
    onErrorDismiss: () -> Unit,
    onAnswerChanged: (Answer) -> Unit,
    onSkipped: () -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    scaffoldState: ScaffoldState
) {
    // While this composable is in composition, the system back press goes to onBack instead of the
    // default back behaviour.
    BackHandler(onBack = onBack)
    // remember keeps this state across recompositions, and it resets to Idle when the screen
    // leaves composition. The MutableState itself is passed down so the scaffold can read and
    // change it.
    val loadingBtnState = remember { mutableStateOf<LoadingBtnState>(LoadingBtnState.Idle) }
    AmnInterpretingTheme {
        // With insets animations enabled, the insets values can follow window inset changes, such
        // as the keyboard, while they animate.
        ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
            // The trailing () invokes what the scaffold call returns, so that result is composed
            // here.
            PostQuestionsScreenScaffold(
                scaffoldState = scaffoldState,
                uiState = uiState,
                onSkipped = onSkipped,
                onSubmit = onSubmit,
                loadingBtnState = loadingBtnState,
                onErrorDismiss = onErrorDismiss,
                sessionDetails = sessionDetails,
                activity = activity,
                onAnswerChanged = onAnswerChanged
            )()
        }
    }
}


@OptIn(ExperimentalFoundationApi::class)
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@FlowPreview
@Preview("Question Screen", showBackground = true)
@Composable
fun PostSessionFeedbackPreviewWithQuestions() {
    // The order values appear as 0, 1, 2, 5, 3 in list position, and each answer type gets one
    // entry. The final positional argument is null for each.
    val questions = listOf(
        QuestionState(
            required = true,
            title = "Is this a Boolean question?",
            order = 0,
            helpText = "Help Text this is... very useful if it's configured",
            answerSlug = "answerSlug1",
            answerType = AnswerType.BooleanAnswer,
            null
        ),
        QuestionState(
            required = true,
            title = "Is this a ShortText question?",
            order = 1,
            helpText = null,
            answerSlug = "answerSlug1",
            answerType = AnswerType.ShortTextAnswer,
            null
        ),
        QuestionState(
            required = true,
            title = "Is this a Date question?",
            order = 2,
            helpText = null,
            answerSlug = "answerSlug1",
            answerType = AnswerType.DateAnswer,
            null
        ),
        QuestionState(
            required = true,
            title = "Is this a Rating question? How would you rate interpreterA and interpreterB",
            order = 5,
            helpText = null,
            answerSlug = "answerSlug1",
            answerType = AnswerType.RatingAnswer,
            null
        ),
        QuestionState(
            required = true,
            title = "Is this a Choice question?",
            order = 3,
            helpText = null,
            answerSlug = "answerSlug1",
            answerType = AnswerType.ChoiceAnswer,
            null
        )
    )
    // This session carries a message, unlike the no-questions preview.
    val sessionDetails =
        SessionDetails(
            sessionId = "66785",
            startTime = "Sep 13 10:12AM",
            lastAgent = "Alex #5550100123",
            message = "Connection was lost with user #sample1"
        )

    // A directly constructed AppCompatActivity is passed rather than LocalContext, so the preview
    // avoids the cast in the view-model-bound overload.
    PostQuestionsScreen(
        uiState = ScreenState(questions),
        sessionDetails = sessionDetails,
        activity = AppCompatActivity(),
        onErrorDismiss = PreviewWithQuestionsCallback1,
        onAnswerChanged = PreviewWithQuestionsAnswerCallback,
        onSkipped = PreviewWithQuestionsCallback3,
        onSubmit = PreviewWithQuestionsCallback4,
        onBack = PreviewWithQuestionsCallback5,
        rememberScaffoldState()
    )
}

@OptIn(ExperimentalFoundationApi::class)
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@ContrastPreview
@Composable
fun PostSessionFeedbackPreviewNoQuestions() {
    val sessionDetails =
        SessionDetails(
            sessionId = "66785",
            startTime = "Sep 13 10:12AM",
            lastAgent = "Alex #5550100123"
        )
    // A null uiState matches the view-model-bound overload's state before the LiveData emits.
    PostQuestionsScreen(
        uiState = null,
        sessionDetails = sessionDetails,
        activity = AppCompatActivity(),
        onErrorDismiss = PreviewNoQuestionsCallback1,
        onAnswerChanged = PreviewNoQuestionsAnswerCallback,
        onSkipped = PreviewNoQuestionsCallback3,
        onSubmit = PreviewNoQuestionsCallback4,
        onBack = PreviewNoQuestionsCallback5,
        rememberScaffoldState()
    )
}
