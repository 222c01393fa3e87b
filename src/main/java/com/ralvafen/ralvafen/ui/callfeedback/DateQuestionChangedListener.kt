/*
 * Adapts a one-string date callback to onDateChanged, passing the captured question state's answer
 * slug first.
 */
package com.ralvafen.ralvafen.ui.callfeedback

private class DateQuestionChangedListener(
    private val onDateChanged: (String, String) -> Unit,
    private val state: QuestionState
) : (String) -> Unit {
    override fun invoke(it: String) {
        onDateChanged(state.answerSlug, it)
    }

}
