package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ralvafen.stele.androidlibrary.data.entity.response.Choice

/**
 * Holder Class for questions displayed in the [ScreenState]
 *
 * @property required denotes if an answer should be provided
 * @property title the question/prompt to be displayed
 * @property order the display order of the question/prompt
 * @property answerType the type of [Answer] expected
 * @property answerSlug the unique name/id in the question-answer map
 * @property availableChoices if a set of options are expected this holds the optional choices
 */
class QuestionState(
    val required: Boolean,
    val title: String,
    val order: Int,
    val helpText: String?,
    val answerSlug: String,
    val answerType: AnswerType,
    val availableChoices: List<Choice>?
) {
    /**
     * Compose state, so screens reading this recompose when an answer is set without the
     * QuestionState being replaced.
     */
    var answer: Answer? by mutableStateOf(null)
}
