/*
 * Singleton answer callback that ignores each Answer it is given.
 */
package com.ralvafen.ralvafen.ui.callfeedback

internal object PreviewWithQuestionsAnswerCallback : (Answer) -> Unit {
    override fun invoke(answer: Answer) {
    }

}
