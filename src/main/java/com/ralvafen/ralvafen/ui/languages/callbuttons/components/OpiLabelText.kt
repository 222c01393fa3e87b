package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ralvafen.ralvafen.ui.buttonTextStyle
import com.ralvafen.ralvafen.ui.languages.callbuttons.OpiBtnState

/**
 * Composable function to display the opiLabel text
 * inside the OPI button
 *
 * @param opiBtnState A MutableState object holding the shown OPI button state whose label is displayed
 */
@Composable
internal fun RowScope.OpiLabelText(opiBtnState: MutableState<OpiBtnState>) {
    // The cast throws a ClassCastException unless the state is OpiBtnState.Shown, so compose this
    // only while the button is shown.
    Text(
        text = (opiBtnState.value as OpiBtnState.Shown).opiLabel,
        style = buttonTextStyle
    )
}
