package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.window.core.layout.WindowWidthSizeClass

/**
 * Constraints that anchor the element to the parent's end; its start
 * follows the OPI button on compact widths and the center image otherwise
 */
internal class CenterImgConstraints(
    private val widthSizeClass: WindowWidthSizeClass,
    private val btnOpiConstraint: ConstrainedLayoutReference,
    private val imgCenterConstraint: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // Compact layouts anchor the start to the OPI button's end, and wider ones to the
            // center image's end. The fixed 100dp width is then centered in the gap to the
            // parent's end.
            when (widthSizeClass) {
                WindowWidthSizeClass.COMPACT -> start.linkTo(btnOpiConstraint.end)
                else -> start.linkTo(imgCenterConstraint.end)
            }
            width = Dimension.value(100.dp)
            height = Dimension.wrapContent
        }
    }
}
