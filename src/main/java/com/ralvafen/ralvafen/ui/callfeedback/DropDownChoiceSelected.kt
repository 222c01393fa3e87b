/*
 * Handles picking one dropdown choice by clearing the shared expanded flag to close the menu, then
 * reporting an Answer that pairs the question's answer slug with the choice's pk as a string.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.runtime.MutableState

import com.ralvafen.stele.androidlibrary.data.entity.response.Choice

private class DropDownChoiceSelected(
    private val onValueChanged: (Answer) -> Unit,
    private val state: QuestionState,
    private val choice: Choice,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        expanded.value = false
        onValueChanged(Answer(state.answerSlug, choice.pk.toString()))
    }
}
