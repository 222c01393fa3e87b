/*
 * Clips a shape to a full-height vertical band whose left and right edges are set as fractions of
 * the width.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class FractionalRectangleShape(private val startFraction: Float, private val endFraction: Float) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Left is capped at width minus 1 and right is raised to at least 1, so fractions of 0 or
        // 1 still leave a strip; e.g. width 100 with both fractions 0 gives left 0 and right 1.
        return Outline.Rectangle(
            Rect(
                left = (startFraction * size.width).coerceAtMost(size.width - 1),
                right = (endFraction * size.width).coerceAtLeast(1f),
                top = 0f,
                bottom = size.height
            )
        )
    }
}
