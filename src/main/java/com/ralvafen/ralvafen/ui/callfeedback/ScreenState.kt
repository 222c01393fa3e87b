/*
 * Screen state of questions and a submitting flag; hasError is true whenever error is non-null.
 */
package com.ralvafen.ralvafen.ui.callfeedback

data class ScreenState(
    val questions: List<QuestionState>,
    val error: Error? = null,
    val isSubmittingAnswers: Boolean = false
) {
    val hasError: Boolean
        get() = error != null
}
