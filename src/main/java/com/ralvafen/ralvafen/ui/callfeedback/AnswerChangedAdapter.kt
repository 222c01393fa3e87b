/*
 * Wraps a callback in a function object that passes each answer straight through.
 */
package com.ralvafen.ralvafen.ui.callfeedback

class AnswerChangedAdapter(
    private val onAnswerChanged: (Answer) -> Unit
) : (Answer) -> Unit {
    override fun invoke(answer: Answer) {
        onAnswerChanged(answer)
    }
}
