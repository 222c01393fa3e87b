/*
 * Adds padding for the navigation-bar window insets, read from Accompanist's LocalWindowInsets.
 * The constructor flags choose whether the start, end and bottom sides are padded. The top side is
 * never padded.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

class NavigationBarsPaddingModifier(
    private val start: Boolean,
    private val end: Boolean,
    private val bottom: Boolean,
) : @androidx.compose.runtime.Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier = modifier.padding(
        rememberInsetsPaddingValues(
            LocalWindowInsets.current.navigationBars,
            start,
            false,
            end,
            bottom,
        )
    )

}
