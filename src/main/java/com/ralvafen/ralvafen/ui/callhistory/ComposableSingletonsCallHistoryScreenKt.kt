/*
 * Keeps fixed composable content in one object: a text row saying no results were found, which
 * runs as a lazy list item, and four box-scoped header cells labelled Session, End, Agent and
 * Duration.
 */
package com.ralvafen.ralvafen.ui.callhistory

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ObjectPropertyName")
internal object ComposableSingletonsCallHistoryScreenKt {
    /**
     * The row spans the full available width, has 8 dp of padding on every side, and uses the
     * theme's h6 typography.
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Text("No results found.", modifier = Modifier.fillMaxWidth().padding(8.dp), style = MaterialTheme.typography.h6)
    }
    internal val `lambda-2`: @Composable BoxScope.() -> Unit = {
        SimpleColumnHeader("Session")
    }
    internal val `lambda-3`: @Composable BoxScope.() -> Unit = {
        SimpleColumnHeader("End")
    }
    internal val `lambda-4`: @Composable BoxScope.() -> Unit = {
        SimpleColumnHeader("Agent")
    }
    internal val `lambda-5`: @Composable BoxScope.() -> Unit = {
        SimpleColumnHeader("Duration")
    }
}
