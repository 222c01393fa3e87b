/*
 * Fixed default Dp widths for the call history table's columns and the gap between items. Callers
 * can override any of them.
 */
package com.ralvafen.ralvafen.ui.callhistory

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ColumnWeights(
    val sessionWeight: Dp = 90.dp,
    val startColWidth: Dp = 160.dp,
    val endColWidth: Dp = 160.dp,
    val languageColWidth: Dp = 150.dp,
    val agentColWidth: Dp = 180.dp,
    val durationColWidth: Dp = 120.dp,
    val paddingBetweenItems: Dp = 24.dp,
)
