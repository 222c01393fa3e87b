/*
 * Draws a loading button's inner content as a centered row that shows ripple feedback from a
 * shared interaction source and animates whenever loadingBtnState changes. LoadingButtonContent
 * builds the holder class from its arguments and calls Content at once, so each recomposition
 * makes a new holder. The state passed in then decides what the animated slot renders.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Holds the arguments for one Content call and keeps no state between calls, so every change must
 * come from the caller passing a new loadingBtnState.
 */
internal class AmnLoadingButtonContentLambda(private val interactionSource: MutableInteractionSource, private val contentPadding: PaddingValues, private val loadingBtnState: LoadingBtnState, private val dirtyFlags: Int, private val iconResource: Int, private val dirtyFlags1: Int, private val textContent: String) {

    @Composable
    fun Content() {
        // indication only draws ripples for interactions emitted into interactionSource and
        // handles no clicks itself, so the caller's clickable must share this source. Because
        // padding comes after indication, the ripple covers the padded area. AnimatedContent
        // passes the target state as it to the content builder.
        Row(modifier = Modifier.indication(interactionSource, ripple()).padding(contentPadding), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) { updateTransition(targetState = loadingBtnState, label = "loading").AnimatedContent { amnLoadingButtonContent(iconResource, textContent)(this, it) } }
    }
}

/**
 * The loading button's content: the icon or text while Idle, a spinner while Loading.
 */
@Composable
internal fun LoadingButtonContent(
    interactionSource: MutableInteractionSource,
    contentPadding: PaddingValues,
    loadingBtnState: LoadingBtnState,
    textContent: String,
    iconResource: Int
) = AmnLoadingButtonContentLambda(interactionSource, contentPadding, loadingBtnState, 0, iconResource, 0, textContent).Content()
