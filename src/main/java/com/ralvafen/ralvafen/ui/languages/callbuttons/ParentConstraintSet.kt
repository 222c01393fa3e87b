/*
 * Builds a constraint set for two children matched by the layout ids contentLayout and footer. The
 * footer spans the parent's width at the bottom, and the content fills everything above it.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintSetScope
import androidx.constraintlayout.compose.Dimension

private object ParentConstraintSet : (ConstraintSetScope) -> Unit {
    override fun invoke(constraintSetScope: ConstraintSetScope) {
        val contentLayout = constraintSetScope.createRefFor("contentLayout")
        val footer = constraintSetScope.createRefFor("footer")

        constraintSetScope.constrain(footer) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            // Fixed 56dp height, so the footer never stretches.
            height = Dimension.value(56.dp)
        }

        constraintSetScope.constrain(contentLayout) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Linking to the footer's top keeps the content from overlapping it.
            bottom.linkTo(footer.top)
            top.linkTo(parent.top)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
