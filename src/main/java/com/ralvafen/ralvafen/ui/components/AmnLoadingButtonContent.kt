/*
 * Produces a loading button's inner content from its LoadingBtnState, run inside an
 * AnimatedVisibilityScope so each state's child fades in and out. Idle shows an icon, or text when
 * no icon is given, and Loading shows a spinner. Both sit in a box that is 32 dp tall and at least
 * 80 dp wide.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The state arrives as the lambda's parameter, so a single returned lambda serves every state
 * change.
 */
internal fun amnLoadingButtonContent(
    @DrawableRes iconResource: Int,
    textContent: String
): @Composable AnimatedVisibilityScope.(LoadingBtnState) -> Unit = {
    BoxWithConstraints(
        modifier = Modifier
            .height(32.dp)
            .widthIn(80.dp),
        contentAlignment = Alignment.Center

    ) {
        // Any state other than Idle and Loading leaves the box empty.
        when (it) {
            LoadingBtnState.Idle -> {
                // animateEnterExit ties the fade to the enclosing scope's enter and exit
                // transitions.
                Box(
                    modifier = Modifier.animateEnterExit(
                        enter = fadeIn(),
                        exit = fadeOut()
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // A resource ID of 0 means no icon, so exactly one of icon or text is shown.
                    if (iconResource != 0) {
                        // fillMaxHeight makes the icon take the full 32 dp height of the box.
                        Icon(
                            painter = painterResource(iconResource),
                            contentDescription = "icon",
                            modifier = Modifier.fillMaxHeight(),
                        )
                    } else {
                        Text(text = textContent)
                    }

                }
            }
            LoadingBtnState.Loading -> {
                // The spinner is 24 dp, smaller than the 32 dp box, and uses the theme's
                // background color.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(24.dp)
                        .animateEnterExit(
                            enter = fadeIn(),
                            exit = fadeOut()
                        ),
                    color = MaterialTheme.colors.background
                )
            }
            else -> {}
        }
    }
}
