/*
 * Slides content in from the top edge while animating bounds changes, with both transitions
 * running together.
 */
package com.ralvafen.ralvafen.util

import android.view.Gravity
import androidx.transition.ChangeBounds
import androidx.transition.Slide
import androidx.transition.TransitionSet

class SlideDownTransition : TransitionSet() {
    init {
        setOrdering(TransitionSet.ORDERING_TOGETHER)
        addTransition(Slide(Gravity.TOP)).addTransition(ChangeBounds())
    }
}
