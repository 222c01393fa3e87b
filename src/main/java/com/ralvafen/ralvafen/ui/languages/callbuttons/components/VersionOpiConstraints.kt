package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constraints that place the element between the version text
 * and the OPI button, with a fixed width of 100dp
 */
internal class VersionOpiConstraints(
    private val tvVersionConstraint: ConstrainedLayoutReference,
    private val btnOpiConstraint: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(tvVersionConstraint.end)
            end.linkTo(btnOpiConstraint.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // With both sides linked and a fixed 100dp width, the element is centered between the
            // version text and the OPI button rather than stretched.
            width = Dimension.value(100.dp)
            height = Dimension.wrapContent
        }
    }
}
