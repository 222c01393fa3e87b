/*
 * Decides where the language list sits inside a ConstraintLayout from the window width class, the
 * screen orientation and whether the filter is shown. languageListConstraints builds a
 * ContentConstraintsLambda from its arguments and runs it once on its receiver scope, so every
 * link lands there. showFilterState is read each time the block runs.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.window.core.layout.WindowWidthSizeClass

private class ContentConstraintsLambda(
    private val windowSize: WindowWidthSizeClass,
    private val configuration: Configuration,
    private val showFilterState: MutableState<Boolean>,
    private val filterLayoutConstraint: ConstrainedLayoutReference,
    private val filterFieldAtTopConstraint: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        // Compact widths ignore orientation and filter state for the start edge.
        if (windowSize == WindowWidthSizeClass.COMPACT) {
            constrainScope.start.linkTo(constrainScope.parent.start)
        } else {
            // Only landscape with the filter shown starts the list at the filter's end. For
            // example, a wide landscape window with the filter open starts there, and its top
            // still meets the parent below.
            constrainScope.start.linkTo(if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT && showFilterState.value) {
                filterLayoutConstraint.end
            } else {
                constrainScope.parent.start
            })
        }

        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)

        if (windowSize == WindowWidthSizeClass.COMPACT) {
            constrainScope.top.linkTo(filterFieldAtTopConstraint.bottom)
        } else {
            // Portrait with the filter shown stacks the list under the filter layout. Otherwise
            // the top meets the parent.
            constrainScope.top.linkTo(if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && showFilterState.value) {
                filterLayoutConstraint.bottom
            } else {
                constrainScope.parent.top
            })
        }

        // Both sizes fill the space between the linked edges, so the list shrinks to fit beside or
        // below the filter.
        constrainScope.width = Dimension.fillToConstraints
        constrainScope.height = Dimension.fillToConstraints
    }
}

/**
 * Places the language list: below the top filter field on compact widths, otherwise beside or
 * below the filter layout while it is shown.
 */
internal fun ConstrainScope.languageListConstraints(
    windowSize: WindowWidthSizeClass,
    configuration: Configuration,
    showFilterState: MutableState<Boolean>,
    filterLayoutConstraint: ConstrainedLayoutReference,
    filterFieldAtTopConstraint: ConstrainedLayoutReference
) = ContentConstraintsLambda(
    windowSize, configuration, showFilterState, filterLayoutConstraint, filterFieldAtTopConstraint
).invoke(this)
