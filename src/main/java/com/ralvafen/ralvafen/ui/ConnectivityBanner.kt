/*
 * Provides two network-status composables: a full-width banner in the theme's error color, and a
 * "Searching for network" row whose trailing dots animate in a loop. Both wrap their content in
 * AmnInterpretingTheme called with false. Neither keeps any state beyond the dot animation.
 */
package com.ralvafen.ralvafen.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ConnectivityBanner(){
    AmnInterpretingTheme(false) {
        Surface(Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(2.dp),
            color = MaterialTheme.colors.error) {
                Text("No internet connection", Modifier.padding(2.dp), textAlign = TextAlign.Center)
            }
    }
}

@Composable
fun WaitingForNetwork(){
    val infiniteTransition = rememberInfiniteTransition()
    // Animates linearly from 0 to 4 over 1500 ms and then restarts; toInt truncates, so the text
    // shows 0, 1, 2 and then 3 dots for roughly 375 ms each.
    val dots by infiniteTransition.animateFloat(
        0f, 4f,
        infiniteRepeatable(
            tween(1500, easing = LinearEasing)
        )
    )
 AmnInterpretingTheme(false) {
     Row(
         modifier = Modifier.padding(4.dp),
         horizontalArrangement = Arrangement.Start,
         verticalAlignment = Alignment.Top
     ) {
         Text(
             "Searching for network",
             style = TextStyle(
                 color = Color.White,
                 fontSize = 18.sp
             )
         )
         // The 25.dp minimum width reserves room for the dots, so the row does not shrink when the
         // count drops back to zero.
         Text(
             modifier = Modifier.widthIn(25.dp),
             text = ".".repeat(dots.toInt()),
             style = TextStyle(color = Color.White, fontSize = 18.sp)
         )
     }
 }
}
