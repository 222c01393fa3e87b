/*
 * Draws a bottom app bar on the theme's background colour and fills it with a BottomAppBarRow
 * built from the same four values on each composition.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.material.BottomAppBar
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ralvafen.ralvafen.ui.components.LoadingBtnState

class BottomAppBarContent(
    private val uiState: ScreenState?,
    private val onSkipped: () -> Unit,
    private val onSubmit: () -> Unit,
    private val loadingBtnState: MutableState<LoadingBtnState>
) {
    @Composable
    fun Content() {
        BottomAppBar(
            backgroundColor = MaterialTheme.colors.background,
            content = { with(BottomAppBarRow(uiState, onSkipped, onSubmit, loadingBtnState)) {
                RowBody()
            }
            }
        )
    }
}
