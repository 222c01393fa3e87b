/*
 * Builds a padding modifier from the keyboard (IME) and navigation-bar insets, read from
 * Accompanist's LocalWindowInsets. The two are merged into one derived inset type, which is
 * remembered so it is rebuilt only when either source changes. The result is applied as start, end
 * and bottom padding.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.WindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.insets.derivedWindowInsetsTypeOf

internal object NavigationBarsWithImePadding {
    @Composable
    operator fun invoke(modifier: Modifier) :Modifier {
        val ime = LocalWindowInsets.current.ime
        val navigationBars = LocalWindowInsets.current.navigationBars
        // We calculate the WindowInsets every time the imeInsets OR the navigationInsets change
        val insets: WindowInsets.Type = remember(ime, navigationBars) {
            // Combine the navigation bar and ime insets
            derivedWindowInsetsTypeOf(ime, navigationBars)
        }

        // No top padding is applied here, so the status bar area is not padded by this modifier.
        return modifier.padding(rememberInsetsPaddingValues(
            insets,
            applyStart = true,
            applyEnd = true,
            applyBottom = true,
        ))
    }
}
