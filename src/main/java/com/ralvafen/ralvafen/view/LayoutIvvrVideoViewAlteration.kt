package com.ralvafen.ralvafen.view

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Update the video view layout params for the video automatically played
 */
internal class LayoutIvvrVideoViewAlteration(private val measuredHeight: Int) : (ConstraintLayout.LayoutParams) -> Unit {

    override fun invoke(layoutParams: ConstraintLayout.LayoutParams) {
        // A height of 0 would collapse the view, so 0 falls back to WRAP_CONTENT; any other value
        // is used as is.
        layoutParams.height = measuredHeight.takeUnless { it == 0 } ?: ConstraintLayout.LayoutParams.WRAP_CONTENT
    }
}
