/*
 * Builds the inner layout of a button: a centered row that keeps a minimum size, draws a ripple
 * from a caller-supplied interaction source and pads the caller's content. amnButtonContent only
 * returns the composable lambda, and AmnButtonContent invokes that lambda at once during
 * composition.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Returning a lambda lets callers pass the row as a content slot; the ripple reacts only to
 * interactions emitted into interactionSource.
 */
internal fun amnButtonContent(
    interactionSource: MutableInteractionSource,
    contentPadding: PaddingValues,
    content: @Composable RowScope.() -> Unit
    ) = @Composable {
    // The ripple is applied before padding, so it spans the padded area of at least 120 by 44 dp.
    Row(
        modifier = Modifier
            .defaultMinSize(minWidth = 120.dp, minHeight = 44.dp)
            .wrapContentSize()
            .indication(
                interactionSource = interactionSource,
                indication = ripple()
            )
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * The button's content row as a composable: the row built by amnButtonContent, composed here.
 */
@Composable
internal fun AmnButtonContent(
    interactionSource: MutableInteractionSource,
    contentPadding: PaddingValues,
    content: @Composable RowScope.() -> Unit
) = amnButtonContent(interactionSource, contentPadding, content)()
