/*
 * Maps the integer codes one to five onto answer kinds.
 */
package com.ralvafen.ralvafen.ui.callfeedback

enum class AnswerType(val value: Int) {
    ShortTextAnswer(1),
    ChoiceAnswer(2),
    RatingAnswer(3),
    BooleanAnswer(4),
    DateAnswer(5);

    companion object {
        /**
         * Any unmatched code gives null.
         */
        fun from(value: Int): AnswerType? = values().firstOrNull { it.value == value }
    }
}
