/*
 * Shows one session from a list as a HistoryCard inside padded space, for use as a lazy list item.
 * The index picks the item and sets the top padding.
 */
package com.ralvafen.ralvafen.ui.callhistory

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@ExperimentalAnimationApi
@Composable
private fun LazyItemScope.HistoryListMobileItem(items: List<SessionItemViewState>, padding: Dp, index: Int) {
    val item = items[index]

    // With padding 8 dp, card 0 gets 8 top and 8 bottom and card 1 gets 0 top, so cards are 8 dp
    // apart, not 16.
    Box(
        // Only the first item gets top padding
        modifier = Modifier
            .padding(start = padding, top = if (index == 0) padding else 0.dp, end = padding, bottom = padding),
        contentAlignment = Alignment.TopStart,
    ) {
        HistoryCard(sessionItem = item,   )
    }
}
