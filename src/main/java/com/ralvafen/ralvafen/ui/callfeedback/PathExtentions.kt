/*
 * Adds a star outline to a Compose Path, with radii scaled by the smaller side of the given size,
 * and returns the same path for chaining.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// Traces a star centred in [size], alternating inner and outer vertices.
fun Path.addStar(
    size: Size,
    spikes: Int = 5,
    outerRadiusFraction: Float = 0.5f,
    innerRadiusFraction: Float = 0.2f
): Path {
    val outerRadius = size.minDimension * outerRadiusFraction
    val innerRadius = size.minDimension * innerRadiusFraction
    val halfWidth = size.width / 2
    val halfHeight = size.height / 2
    // With 5 spikes the step is 2π/5, i.e. 72 degrees.
    val angleIncrement = 2 * PI / spikes

    moveTo(halfWidth, 0f)

    var angle = PI / 2

    // Starting at 90 degrees, each pass draws to an inner vertex half a step on, then to an outer
    // vertex a full step on, so the last outer vertex lands back at 90 degrees.
    for (i in 1..spikes) {
        val innerX = halfWidth + cos(angle + angleIncrement / 2) * innerRadius
        // Sine is subtracted because y grows downward on screen.
        val innerY = halfHeight - sin(angle + angleIncrement / 2) * innerRadius
        lineTo(innerX.toFloat(), innerY.toFloat())

        val outerX = halfWidth + cos(angle + angleIncrement) * outerRadius
        val outerY = halfHeight - sin(angle + angleIncrement) * outerRadius
        lineTo(outerX.toFloat(), outerY.toFloat())

        angle += angleIncrement
    }

    close()
    return this
}
