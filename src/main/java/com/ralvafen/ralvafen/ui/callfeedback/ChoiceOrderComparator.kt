/*
 * Sorts Choice items by ascending order value using compareValues, which ranks null lowest.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import com.ralvafen.stele.androidlibrary.data.entity.response.Choice

class ChoiceOrderComparator : Comparator<Choice> {
    override fun compare(first: Choice, second: Choice): Int {
        return compareValues(first.order, second.order)
    }
}
