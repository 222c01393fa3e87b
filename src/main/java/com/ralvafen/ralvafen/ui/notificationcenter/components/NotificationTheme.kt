/*
 * Holds the color constants and text styles for the notification center, and each style getter
 * pairs one of these colors with a font size and weight. The getters are @Composable and build a
 * new TextStyle on every read, so they can only be read inside composable code.
 */
package com.ralvafen.ralvafen.ui.notificationcenter.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ralvafen.ralvafen.ui.MidnightBlue

val notificationTitle = Color(0xFF181818)
val notificationDescription = Color(0xFF383838)
val notificationDate = Color(0xFF616161)
val MidnightBlueTransparent = Color(0xFFF6FBFF)
val notificationCode = Color(0xFF888888)
val dividerColor = Color(0xFFE2E2E2)
/**
 * This is the smallest style here at 9 sp, and it uses the heaviest weight in this set.
 */
val NotificationCodeStyle
    @Composable get() = TextStyle(
        color = notificationCode,
        fontSize = 9.sp,
        fontWeight = FontWeight.ExtraBold
    )
val NotificationCodeStyleTitleExpanded
    @Composable get() = TextStyle(
        color = notificationTitle,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
/**
 * Its color comes from the shared MidnightBlue, while the other styles use colors declared in this
 * file.
 */
val NotificationCodeStyleExpanded
    @Composable get() = TextStyle(
        color = MidnightBlue,
        fontSize = 12.sp,
        fontWeight = FontWeight.ExtraBold
    )
val NotificationTitleStyle
    @Composable get() = TextStyle(
        color = notificationTitle,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold
    )
val NotificationDescriptionStyle
    @Composable get() = TextStyle(
        color = notificationDescription,
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal
    )
val NotificationDateStyle
    @Composable get() = TextStyle(
        color = notificationDate,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
