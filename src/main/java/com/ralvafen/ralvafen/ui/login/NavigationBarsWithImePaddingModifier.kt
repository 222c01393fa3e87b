/*
 * Pads a modifier so that content clears both the on-screen keyboard (IME) and the navigation
 * bars. Both inset types are read from LocalWindowInsets and combined into one derived inset type.
 * That type is then turned into padding on the start, end and bottom sides, but not on the top.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

object NavigationBarsWithImePaddingModifier : @androidx.compose.runtime.Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        val ime = LocalWindowInsets.current.ime
        val navigationBars = LocalWindowInsets.current.navigationBars
        return modifier.padding(
            rememberInsetsPaddingValues(
                remember(
                    ime,
                    navigationBars,
                ) {
                    derivedWindowInsetsTypeOf(
                        ime,
                        navigationBars,
                    )
                },
                true,
                false,
                true,
                true,
            )
        )
    }
}
