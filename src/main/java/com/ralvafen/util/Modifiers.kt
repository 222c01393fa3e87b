/*
 * Caps a composable's width at 840dp and centers it horizontally.
 */
package com.ralvafen.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * On a 1200dp-wide screen the content is 840dp with 180dp on each side; on a 400dp screen it stays
 * 400dp.
 */
fun Modifier.supportWideScreen() = this
    .fillMaxWidth()
    .wrapContentWidth(Alignment.CenterHorizontally)
    .widthIn(max = 840.dp)
