/*
 * Text styles for language lists, filter bars, buttons and the version label. Each @Composable
 * getter builds a new TextStyle on every read and takes its color from the color constants, not
 * from MaterialTheme.
 */
package com.ralvafen.ralvafen.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val LanguageDisplayText: TextStyle
    @Composable get() = TextStyle(
        color = MidnightBlue,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )

val LanguageNativeText: TextStyle
    @Composable get() = TextStyle(
        color = GrassGreen,
        fontSize = 15.sp
    )

/**
 * Same values as LanguageDisplayText; inActiveFilterText differs from it only in its white color.
 */
val activeFilterText: TextStyle
    @Composable get() = TextStyle(
        color = MidnightBlue,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )

val inActiveFilterText: TextStyle
    @Composable get() = TextStyle(
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )

val versionTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = DarkGray,
        fontSize = 12.sp
    )

/**
 * Shares the 12sp size with versionTextStyle and differs only in color.
 */
val buttonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = Color.White,
        fontSize = 12.sp
    )

val filterBarFieldStyle: TextStyle
    @Composable get() = TextStyle(
        color = MidnightBlue,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
