/*
 * Returns the given modifier with top padding equal to the status bar inset from Accompanist's
 * LocalWindowInsets, leaving all other sides unpadded.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal object StatusBarsPadding {
    @Composable
    operator fun invoke(modifier: Modifier) : Modifier {
        return modifier.padding(rememberInsetsPaddingValues(
            LocalWindowInsets.current.statusBars,
            applyTop = true,
        ))
    }
}
