/*
 * Draws the call history table: a header with the language and start-date filters, then either a
 * placeholder or a scrolling list of session rows. The filter options, current selections and
 * session list are read from HistoryState. Filter changes go back to the caller through the two
 * callbacks. The same ColumnWeights goes to the header, each row and the placeholder so their
 * columns line up. The caller owns the ScrollState, so it keeps the scroll position.
 */
package com.ralvafen.ralvafen.ui.callhistory

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.HistoryItemContent(state:HistoryState,
    onLanguageFilterChanged: (filter: String) -> Unit,
    onStartDateFilterChanged: (filter: String) -> Unit,
                         columnWeights: ColumnWeights,
                         scrollState: ScrollState) {
        // IntrinsicSize.Max makes the column as wide as its widest child, so the fillMaxWidth
        // dividers stretch to the table's width rather than the parent's.
        Column(
            modifier = Modifier.width(IntrinsicSize.Max)
        ) {

            TableHeader(state.languageFilters,state.languageFilter,onLanguageFilterChanged,state.startDateFilters,state.startDateFilter,onStartDateFilterChanged,columnWeights)

            Divider(
                modifier = Modifier.fillMaxWidth()
            )
            // A null list and an empty list both show the placeholder.
            if (state.sessions == null || state.sessions.isEmpty()) {
                EmptyList(columnWeights)
            } else {
                // Only the rows scroll; the header stays fixed above them. verticalScroll composes
                // every row at once, not lazily.
                Column(modifier = Modifier.wrapContentHeight().verticalScroll(scrollState)) {
                    state.sessions.forEach {
                        SessionItem(sessionItem = it, columnWeights = columnWeights)

                        // A divider follows every row, including the last.
                        Divider(
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }

}

    /**
     * Shows the no-results message in place of rows, offset by a fixed spacer and given the start
     * column's width.
     */
    @Composable
    private fun EmptyList(columnWeights: ColumnWeights) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(
                modifier = Modifier.width(
                    72
                        .dp
                )
            )
            Text(
                text = "No results found.",
                style = MaterialTheme.typography.h6,
                modifier = Modifier.width(columnWeights.startColWidth)
            )

        }
    }
