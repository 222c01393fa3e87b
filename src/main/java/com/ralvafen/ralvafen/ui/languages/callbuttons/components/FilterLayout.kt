/*
 * Lays out an "All" button and one button per letter A to Z, either as a vertically scrolling
 * column of rows or as a horizontally scrolling row of columns. The caller owns a
 * MutableState<Int> that holds the selected letter's character code, or 64 for "All". Every button
 * reads that state to decide whether it shows as enabled, and writes to it when tapped.
 * FilterLayout picks the orientation and group size, and the two layout helpers walk the alphabet.
 * Each button wraps FilterButton with a remembered callback that updates the state and calls
 * itemClick.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.ui.GrassGreen

@Composable
fun FilterLayout(
    modifier: Modifier,
    isVertical: Boolean,
    enabledState: MutableState<Int>,
    itemClick: (Int) -> Unit,
) {
    // Vertical mode packs three letters per row and horizontal mode two letters per column;
    // rowCount is also passed on to FilterButton.
    if (isVertical) {
        val rowCount = 3
        createColumn(modifier, enabledState, rowCount, itemClick)
    } else {
        val rowCount = 2
        createRow(modifier, enabledState, rowCount, itemClick)
    }
}

@Composable
private fun createColumn(
    modifier: Modifier,
    enabledState: MutableState<Int>,
    rowCount: Int,
    itemClick: (Int) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        createAllButton(enabledState, rowCount, true, itemClick)
        // One label counter runs across all groups, so the letters continue from row to row
        // instead of restarting.
        var label = 'A'
        // 13 rows of 3 give 39 slots for 26 letters: rows 1 to 8 hold 24 letters, row 9 holds Y
        // and Z, and rows 10 to 13 are emitted as empty Rows.
        repeat(13) { _ ->
            Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                repeat(rowCount) {
                    // The guard skips slots past Z, but label still advances, so every later slot
                    // stays empty too.
                    if (label < ('Z' + 1)) {
                        createLetterButton(
                            label.toString(),
                            enabledState,
                            index = label.code,
                            rowCount,
                            true,
                            itemClick
                        )
                    }
                    label++
                }
            }
        }
    }
}

@Composable
private fun createRow(
    modifier: Modifier,
    enabledState: MutableState<Int>,
    rowCount: Int,
    itemClick: (Int) -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Center,
    ) {
        createAllButton(enabledState, rowCount, false, itemClick)
        var label = 'A'
        // 13 columns of 2 fill exactly 26 slots, so in this layout the guard never skips and the
        // last column holds Y and Z.
        repeat(13) { _ ->
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                repeat(rowCount) {
                    if (label < ('Z' + 1)) {
                        createLetterButton(
                            label.toString(),
                            enabledState,
                            index = label.code,
                            rowCount,
                            false,
                            itemClick
                        )
                    }
                    label++
                }
            }
        }
    }
}

@Composable
private fun createLetterButton(
    label: String,
    enabledState: MutableState<Int>,
    index: Int,
    rowCount: Int,
    isVertical: Boolean,
    itemClick: (Int) -> Unit,
) {
    // Only the button whose code equals the shared state shows as enabled, so at most one letter
    // is lit at a time.
    val enabled = enabledState.value == index

    // The label string passed back by FilterButton is ignored; the button identifies itself by its
    // captured index.
    val cb: (String, Boolean) -> Unit = remember(index, enabledState, itemClick) {
        { _, isEnabled ->
            // Turning off the active letter falls back to "All" rather than leaving nothing
            // selected. itemClick gets the letter's code, even on deselect, once the state holds
            // the new selection (the filter timer reads it).
            if (isEnabled) {
                enabledState.value = index
            } else {
                enabledState.value = 64
            }
            itemClick(index)
        }
    }
    FilterButton(label, false, enabled, rowCount, isVertical, cb)

}


@Composable
private fun createAllButton(
    enabledState: MutableState<Int>,
    rowCount: Int,
    isVertical: Boolean,
    itemClick: (Int) -> Unit,
) {
    val enabled = enabledState.value == 64 // 64 marks the "All" selection.

    // This callback calls itemClick before writing the state and ignores the Boolean. Tapping
    // "All" while it is already selected still fires itemClick(64).
    val cb: (String, Boolean) -> Unit = remember(enabledState, itemClick) {
        { _, _ ->
            itemClick(64)
            enabledState.value = 64
        }
    }
    FilterButton("All", true, enabled, rowCount, isVertical, cb)

}


@Composable
fun filterLayoutPreviewVertical() {
    // Draws the layout on a GrassGreen background with 10dp padding, using fresh state that starts
    // on "All" and a click handler that does nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GrassGreen)
            .padding(10.dp)
    ) {
        FilterLayout(Modifier, false, mutableStateOf(64)) {}
    }
}

@Composable
fun filterLayoutPreviewHorizontal() {
    // This wrapper matches the one above, except that the orientation flag is true, which selects
    // the three-per-row column layout.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GrassGreen)
            .padding(10.dp)
    ) {
        FilterLayout(Modifier, true, mutableStateOf(64)) {}
    }
}
