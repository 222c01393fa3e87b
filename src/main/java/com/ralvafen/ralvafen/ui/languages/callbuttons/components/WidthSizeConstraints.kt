/*
 * Pins an element from the parent's start to either the OPI button on compact widths or the left
 * image on wider widths, centered vertically in the parent.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.window.core.layout.WindowWidthSizeClass

/**
 * A ConstrainScope invocation indicating layout behavior based on widthSizeClass state
 */
internal class WidthSizeConstraints(
    private val widthSizeClass: WindowWidthSizeClass,
    private val btnOpiConstraint: ConstrainedLayoutReference,
    private val imgLeftConstraint: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            // Only COMPACT picks the OPI button; MEDIUM and EXPANDED fall through to the left
            // image.
            when (widthSizeClass) {
                WindowWidthSizeClass.COMPACT -> end.linkTo(btnOpiConstraint.start)
                else -> end.linkTo(imgLeftConstraint.start)
            }
            bottom.linkTo(parent.bottom)
            // The width spans whatever gap the chosen end anchor leaves.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
