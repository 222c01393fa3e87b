package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints that center the element across the parent
 * and let it fill the parent's height
 */
internal object ParentSpanConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // With both horizontal sides linked, the wrapped width centers the element, while its
            // height fills the parent from top to bottom.
            width = Dimension.wrapContent
            height = Dimension.fillToConstraints
        }
    }
}
