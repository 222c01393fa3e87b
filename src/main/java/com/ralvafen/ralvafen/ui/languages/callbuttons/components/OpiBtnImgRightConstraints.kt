package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints that place the element between the OPI button
 * and the right image, with a fixed width of 100dp
 */
internal class OpiBtnImgRightConstraints(
    private val btnOpiConstraint: ConstrainedLayoutReference,
    private val imgRightConstraint: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(btnOpiConstraint.end)
            end.linkTo(imgRightConstraint.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // With both sides linked and a fixed 100dp width, the element is centered in the gap
            // between the OPI button and the right image, not stretched.
            width = Dimension.value(100.dp)
            height = Dimension.wrapContent
        }
    }
}
