/*
 * Draws a clickable card that labels one filter and reports toggles to its caller. FilterButton
 * sizes the card from a 47dp base cell, the orientation and the full-width flag, then picks
 * colour, border and text style from isActive. It keeps no state of its own: a click hands back
 * the label and the opposite of isActive, and the caller must pass the new value back in to
 * redraw. The four preview functions call it with fixed arguments.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.ui.activeFilterText
import com.ralvafen.ralvafen.ui.filterSelectedBtn
import com.ralvafen.ralvafen.ui.inActiveFilterText
import com.ralvafen.ralvafen.ui.MidnightBlue

@Composable
fun FilterButton(
    filterText: String,
    isFullWidth: Boolean,
    isActive: Boolean,
    rowCount: Int,
    isVertical: Boolean,
    itemClick: (String, Boolean) -> Unit
){
    // Base cell edge in dp. With rowCount 1, a full-width vertical button is 47dp, the same as a
    // normal one.
    val size = 47
    // A full-width button spans rowCount cells plus the 3dp gaps between them
    val width = when(isVertical){
        true -> when(isFullWidth){
            true -> (size*rowCount + (rowCount-1)*3).dp
            false -> (size*1f).dp
        }
        false -> when(isFullWidth){
            // When horizontal, full width only widens the button by a fifth: 47 * 1.2 = 56.4dp.
            true -> (size*1.2f).dp
            false -> (size*1f).dp
        }
    }

    val height = when(isVertical){
        true -> when(isFullWidth){
            true -> (size*1f).dp
            false -> (size*1f).dp
        }
        false -> when(isFullWidth){
            // When horizontal, the span runs along the height instead. With rowCount 2 that is
            // 47*2 + 3 = 97dp tall.
            true -> (size*rowCount + (rowCount-1)*3).dp
            false -> (size*1f).dp
        }
    }

    val filterBtnColor = when(isActive){
        true -> filterSelectedBtn
        false -> MidnightBlue
    }

    val btborder = when(isActive){
        true -> BorderStroke(2.dp, MidnightBlue)
        false -> BorderStroke(2.dp, Color.White)
    }
    val filterBtnTextStyle = when(isActive){
        true -> activeFilterText
        false -> inActiveFilterText
    }

    Card(
        modifier = Modifier
            .width(width)
            .height(height)
            .clickable(onClick = remember(itemClick, filterText, isActive) {
                {
                    // Sends the requested new state, not the current one.
                    itemClick.invoke(filterText, !isActive)
                }
            })
            .padding(5.dp),
        shape = RoundedCornerShape(4.dp),
        backgroundColor = filterBtnColor,
        border = btborder
    ) {
        Box(
            contentAlignment = Alignment.Center,
        ) {
            Text(text = filterText, style = filterBtnTextStyle)
        }
    }

}

@Composable
fun filterBtnPreviewAllActive(){
    // Vertical with two rows, this draws a 97dp by 47dp card.
    FilterButton(
        filterText = "All",
        isFullWidth = true,
        isActive = true,
        rowCount = 2,
        isVertical = true,
        itemClick = { _, _ -> }
    )
}

@Composable
fun filterBtnPreviewAllInActive(){
    // Horizontal with two rows, this draws a 56.4dp by 97dp card.
    FilterButton(
        filterText = "All",
        isFullWidth = true,
        isActive = false,
        rowCount = 2,
        isVertical = false,
        itemClick = { _, _ -> }
    )
}
@Composable
fun filterBtnPreviewOtherActive(){
    FilterButton(
        filterText = "A",
        isFullWidth = false,
        isActive = true,
        rowCount = 1,
        isVertical = true,
        itemClick = { _, _ -> }
    )
}

@Composable
fun filterBtnPreviewOtherInActive(){
    FilterButton(
        filterText = "A",
        isFullWidth = false,
        isActive = false,
        rowCount = 1,
        isVertical = false,
        itemClick = { _, _ -> }
    )
}
