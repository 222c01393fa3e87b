/*
 * Pairs a badge's total count with its background color.
 */
package com.ralvafen.ralvafen.ui.notificationcenter.data

import androidx.compose.ui.graphics.Color

data class NotificationBadge(
    val total: Int,
    val bgColor: Color
)
