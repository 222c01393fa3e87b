/*
 * Pairs an answer slug with a value that may be null or change.
 */
package com.ralvafen.ralvafen.ui.callfeedback

data class Answer (
    val answerSlug: String,
    var value: String?
)
