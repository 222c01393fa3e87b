/*
 * Declares the Mosby MVP view contract a presenter uses to show post-call questions, report
 * loading and answer-posting results, or skip them.
 */
package com.ralvafen.ralvafen.view.interfaces

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.ralvafen.stele.androidlibrary.data.entity.response.Question

interface PostQuestionView : MvpView {
    fun updateToolbarTitle(sessionId: String)
    fun onGetPostQuestionsSuccess(questions: List<Question>)
    fun onGetPostQuestionsFailed(message: String)
    fun onPostAnswersSuccess()
    fun onPostAnswersFailed()
    fun skipPostQuestions()
}
