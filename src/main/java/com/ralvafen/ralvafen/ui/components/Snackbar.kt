/*
 * Shows the given snackbar data using the material Snackbar and draws its action in the theme's
 * secondary color. Everything else uses library defaults.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AmnSnackbar(data: SnackbarData, modifier: Modifier = Modifier) {
    Snackbar(
        snackbarData = data,
        modifier = modifier,
        actionColor = MaterialTheme.colors.secondary
    )
}
