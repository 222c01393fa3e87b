/*
 * Slides views in from the end edge while animating bound changes, with both transitions running
 * together.
 */
package com.ralvafen.ralvafen.view

import android.view.Gravity
import androidx.transition.ChangeBounds
import androidx.transition.Slide
import androidx.transition.TransitionSet

internal class InitUiTransitionSet : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(Slide(Gravity.END)).addTransition(ChangeBounds())
    }
}
