/*
 * Holds two composable slot lambdas for the filter field: gray "Filter" placeholder text, and a
 * clear icon drawn from the ic_clear drawable, described as "Clear".
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ralvafen.ralvafen.R

internal val filterPlaceholder = @Composable {
Text(text = "Filter", color = Color.Gray)
}

internal val clearIcon = @Composable {
Icon(painter = painterResource(id = R.drawable.ic_clear), contentDescription = "Clear")
}
