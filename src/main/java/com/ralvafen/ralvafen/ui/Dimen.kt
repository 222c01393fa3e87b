/*
 * Shared spacing values: one Dp and one plain integer constant.
 */
package com.ralvafen.ralvafen.ui

import androidx.compose.ui.unit.dp

val standardSpacing = 10.dp
const val itemSpacing = 3
