package com.ralvafen.ralvafen.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class AmnLoadingButtonContentLambda(private val interactionSource: MutableInteractionSource, private val contentPadding: PaddingValues, private val loadingBtnState: LoadingBtnState, private val dirtyFlags: Int, private val iconResource: Int, private val dirtyFlags1: Int, private val textContent: String) {

    @Composable
    fun Content() {
        // The ripple shows only when the clickable on this button uses the same interactionSource.
        // Padding sits inside the indication, so the ripple covers the padded area. The content
        // animates whenever loadingBtnState switches between Loading and Idle.
        Row(modifier = Modifier.indication(interactionSource, rememberRipple()).padding(contentPadding), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) { updateTransition(targetState = loadingBtnState, label = "loading").AnimatedContent { AmnLoadingButtonIconContent(iconResource, dirtyFlags1, textContent, dirtyFlags) } }
    }
}
