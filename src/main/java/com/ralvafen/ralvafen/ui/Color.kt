/*
 * Defines the app's named Compose colors, plus a fixed 20-entry palette that notificationColor
 * maps notification color numbers onto, falling back to the first entry for unknown numbers.
 */
package com.ralvafen.ralvafen.ui

import androidx.compose.ui.graphics.Color

val GrassGreen = Color(0xFF34B233)
val GrassGreenLight = Color(0xFF66AF66)
val MidnightBlue = Color(0xFF003C69)
val MidnightBlueLight = Color(0xFF284961)

val Purple = Color(0xFF6639B7)
val CoolGray = Color(0xFF75787B)
val MarineBlue = Color(0xFF005BBB)
val Teal = Color(0xFF008B95)
val SkyBlue = Color(0xFF0098DB)
val LightCyan = Color(0xFF5EB6E4)
val Red_200 = Color(0xFFCF6679)
val Red_600 = Color(0xFFBF1A2F)
val Black_800 = Color(0xFF121212)
val Black_600 = Color(0xFF161616)
val Gray_light = Color(0xFFBDBDBD)
val Gray_almost_white = Color(0xFFF3F2F2)

/**
 * Gray is an alias rather than a separate value, so it always matches Gray_light.
 */
val Gray = Gray_light
val DarkGray = Color(0xFF2E2E2E)

val ColorControl = Color(0xFFE0E0E0)
val ColorDarkGrey = Color(0xFF212121)

val ColorGreyInactive = Color(0x10000000)

val EmergencyRed = Color(0xFFC62828)
val filterSelectedBtn = Color(0xFFD1DFF0)


// Palette indexed by notification color number (1..20)
private val notificationCenterColorCodes = arrayListOf(
        0xff5F1412, 0xff005B96, 0xff575107, 0xff22073A, 0xff344E0A, 0xff472963, 0xff2B6946, 0xff8F4668,
        0xff003C3E, 0xff944637, 0xff004378, 0xff663F06, 0xff3B6187, 0xff502D00, 0xff003E58, 0xff41000A,
        0xff655A70, 0xff341C00, 0xff633554, 0xff364B6F)

fun notificationColor(color: Int): Color {
    // Valid numbers 1..20 shift to zero-based indices, so 3 reads index 2; 0, negatives or 21 fall
    // back to index 0, the same color as 1.
    return if (color in 1..20)
        Color(notificationCenterColorCodes[color - 1])
    else
        Color(notificationCenterColorCodes[0])
}
