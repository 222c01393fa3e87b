/*
 * Defines the app's Material theme as two color palettes and one typography set.
 * AmnInterpretingTheme picks the palette from its darkTheme flag and wraps content in
 * MaterialTheme. Colors not listed keep the defaults of darkColors and lightColors.
 */
package com.ralvafen.ralvafen.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private val DarkColorPalette = darkColors(
    primary = MidnightBlueLight,
    primaryVariant = MidnightBlueLight,
    secondary = GrassGreen,
    background = CoolGray,
    error = EmergencyRed,
    onPrimary = Color.White,
)

private val LightColorPalette = lightColors(
    primary = MidnightBlue,
    primaryVariant = MidnightBlueLight,
    secondary = GrassGreen,
    background = Color.White,
    surface = Color.White,
    error = EmergencyRed,
    onSecondary = Color.White
)

/**
 * h3 and h4 share 36sp and differ only in weight; styles not listed keep the Material defaults.
 */
val AmnTypography = Typography(
    h3 = TextStyle(fontSize = 36.sp, fontWeight = FontWeight.Bold),
    h4 = TextStyle(fontSize = 36.sp, fontWeight = FontWeight.Normal),
    h5 = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Normal),
    h6 = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Normal),
    body1 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal),
    body2 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal)
)



/**
 * darkTheme defaults to false, so callers get the light palette unless they pass true; the system
 * dark mode setting is not read here.
 */
@Composable
fun AmnInterpretingTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = AmnTypography,
        content = content
    )
}
