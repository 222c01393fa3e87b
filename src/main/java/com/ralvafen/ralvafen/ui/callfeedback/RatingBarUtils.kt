package com.ralvafen.ralvafen.ui.callfeedback

import kotlin.math.roundToInt

object RatingBarUtils {
    fun Float.stepSized(stepSize: StepSize): Float = when (stepSize) {
        is StepSize.ONE -> this.roundToInt().toFloat()
        else -> {
            val half = this.toInt().toFloat() + .5
            when {
                // Up to x.5 rounds up to x.5 and above rounds to nearest, so 2.2 and 2.5 give 2.5,
                // 2.7 gives 3; only 0 stays 0.
                this <= half -> if (this == 0.0f) 0.0f else half.toFloat()
                else -> this.roundToInt().toFloat()
            }
        }
    }

    /**
     * Padding counts twice per star, so 100 dragged of 220 wide, 5 stars, padding 2 gives 2.5.
     */
    fun calculateStars(
        draggedWidth: Float,
        width: Float,
        numStars: Int,
        padding: Int
    ): Float =
        if (draggedWidth == 0.0f) 0.0f else (draggedWidth / (width - (padding * 2 * numStars))) * numStars
}
