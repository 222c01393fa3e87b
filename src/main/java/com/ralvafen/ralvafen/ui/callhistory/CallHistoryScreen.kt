/*
 * Draws the call session history in two layouts: a card list for narrow screens
 * (HistoryListMobile) and a wide table with fixed column widths (HistoryList). Both layouts read a
 * HistoryState and pass language and start-date filter picks to callbacks. Nothing here changes
 * that state, so the caller must supply a new HistoryState for a pick to appear. In the table,
 * TableHeader and every SessionItem get the same ColumnWeights, which keeps the header cells
 * aligned with the row cells. A column header becomes a dropdown filter only when its option list
 * has items; otherwise it is plain text.
 */
package com.ralvafen.ralvafen.ui.callhistory

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.FilterAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.GrassGreenLight
import com.ralvafen.ralvafen.ui.Gray_almost_white

/**
 * Builds one session card for the mobile list. It has a header row (media icon, session id,
 * duration), a shaded row with start and end times, then the language and the agent.
 */
@ExperimentalAnimationApi
@Composable
fun HistoryCard(sessionItem: SessionItemViewState) {
    // IntrinsicSize.Min sizes the card to the smallest height its content reports, instead of
    // letting it stretch to the available height.
    Card(
        modifier = Modifier.height(IntrinsicSize.Min),
        shape = RoundedCornerShape(5.dp),
        backgroundColor = MaterialTheme.colors.onPrimary,
        elevation = 2.dp
    ) {
        // spacedBy puts a fixed 6dp gap between the four stacked parts; CenterVertically only
        // affects where they sit when the card has spare height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start

        ) {
            // The icon box, the id and the duration box share one row; the last box fills the rest
            // of the width so the duration is pushed to the right edge.
            Row (verticalAlignment = Alignment.Top){
                Box(modifier = Modifier.width(38.dp), contentAlignment = Alignment.Center) {
                    // isVideo picks both the icon and its accessibility label, so a video session
                    // shows the camera with "Video" and any other session shows the phone with
                    // "Audio".
                    val imageVector = if (sessionItem.isVideo) Icons.Filled.Videocam else Icons.Filled.Phone
                    val contentDescription = if (sessionItem.isVideo) "Video" else "Audio"
                    Icon(
                        imageVector = imageVector,
                        contentDescription = contentDescription,
                        modifier = Modifier.size(32.dp),
                        tint = GrassGreenLight
                    )
                }
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    text = sessionItem.sessionId, style = MaterialTheme.typography.h6
                )

                Box(modifier = Modifier
                    .fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                    Text( text = sessionItem.duration, style = MaterialTheme.typography.h6)
                }
            }
            // The start and end times sit at opposite ends of a rounded, lightly shaded strip.
            // When endTime is empty, only the start text shows at the left.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(4.dp))
                    .background(Gray_almost_white)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {

                Text(text = sessionItem.startDateTime, style = MaterialTheme.typography.body1)
                Text(text = sessionItem.endTime, style = MaterialTheme.typography.body1)
            }
            Text(
                text = sessionItem.language,
                style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.SemiBold)
            )

            // SelectionContainer lets the user select and copy the agent text. The table layout
            // wraps the agent the same way.
            SelectionContainer {
                Text(text = sessionItem.agent, style = MaterialTheme.typography.body1)
            }

        }
    }
}

/**
 * Narrow-screen layout: two filter headers side by side over a lazily built column of HistoryCard
 * items. It scrolls with its own lazy list state, so the caller passes no scroll state.
 */
@ExperimentalAnimationApi
@Composable
fun HistoryListMobile(
    state: HistoryState,
    onLanguageFilterChanged: (String) -> Unit,
    onStartDateFilterChanged: (String) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each header box takes weight 1f, so the Start and Language headers split the row width
        // equally.
        Row(
            modifier = Modifier
                .fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // With a null or empty option list there is nothing to choose from, so a plain
                // header replaces the dropdown.
                if (state.startDateFilters.isNullOrEmpty()) {
                    SimpleColumnHeader(columnName = "Start")
                } else {
                    // The current selection goes in only to colour the filter icon. The pick
                    // itself is reported through onStartDateFilterChanged and shows up only after
                    // the caller updates state.startDateFilter.
                    FilterableColumnHeader(
                        columnName = "Start",
                        selectedItem = state.startDateFilter,
                        listItems = state.startDateFilters,
                        onFilterSelected = onStartDateFilterChanged,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                if (state.languageFilters.isNullOrEmpty()) {
                    SimpleColumnHeader(columnName = "Language")
                } else {
                    FilterableColumnHeader(
                        columnName = "Language",
                        selectedItem = state.languageFilter,
                        listItems = state.languageFilters,
                        onFilterSelected = onLanguageFilterChanged,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
        LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
            // A null or empty sessions list falls to the else branch, which puts a single "No data
            // available" item in place of any cards.
            if (!state.sessions.isNullOrEmpty()) {
                // The index from itemsIndexed is ignored; each session gets an 8dp padded box
                // around its card.
                itemsIndexed(state.sessions) { _, sessionItem ->
                    Box(modifier = Modifier.padding(8.dp)) {
                        HistoryCard(sessionItem = sessionItem)
                    }
                }
            } else {
                item {
                    Text(
                        text = "No data available",
                        modifier = Modifier.fillMaxSize(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h6
                    )
                }
            }
        }
    }
}

/**
 * Wide-screen table layout. The header and rows sit in one horizontally scrollable item, and the
 * rows also scroll vertically under the header. Both scroll states come from the caller, so the
 * caller keeps the scroll positions.
 */
@ExperimentalAnimationApi
@Composable
fun HistoryList(
    state: HistoryState,
    onLanguageFilterChanged: (String) -> Unit,
    onStartDateFilterChanged: (String) -> Unit,
    scrollState: ScrollState,
    horScrollState: LazyListState
) {
    // One ColumnWeights instance goes to the header and to every row. Giving them different
    // instances could misalign the columns if the widths ever differ per instance.
    val weights = ColumnWeights()
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // The LazyRow holds a single item. Its only role is to let a table wider than the screen
        // scroll sideways using horScrollState.
        LazyRow(modifier = Modifier.fillMaxSize(), state = horScrollState, horizontalArrangement = Arrangement.Center) {
            item {
                // Only the rows are inside verticalScroll, so the header stays visible while the
                // rows scroll vertically but moves sideways together with them.
                Column {
                    TableHeader(
                        languageColumnOptions = state.languageFilters,
                        languageSelectedOption = state.languageFilter,
                        onLanguageFilterChanged = onLanguageFilterChanged,
                        startDateColumnOptions = state.startDateFilters,
                        startDateSelectedOption = state.startDateFilter,
                        onStartDateFilterChanged = onStartDateFilterChanged,
                        columnWeights = weights
                    )
                    Column(modifier = Modifier.verticalScroll(scrollState)) {
                        // Every row is composed at once, not lazily. A null sessions list shows no
                        // rows and no empty message, which is the state HistoryListPreviewEmpty
                        // shows.
                        state.sessions?.forEach { item ->
                            SessionItem(item, weights)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one table row. Each cell has the fixed width of its column in columnWeights, and the order
 * of cells must match the order of headers in TableHeader.
 */
@Composable
fun SessionItem(sessionItem: SessionItemViewState, columnWeights: ColumnWeights) {
    // The horizontal padding is 4dp, the same as TableHeader's. Together with the shared gap, this
    // keeps each cell under its header.
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .padding(4.dp, 16.dp),
        horizontalArrangement = Arrangement.spacedBy(columnWeights.paddingBetweenItems),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This 32dp icon box pairs with the 32dp spacer at the start of TableHeader; changing one
        // width without the other shifts every column.
        Box(modifier = Modifier.width(32.dp), contentAlignment = Alignment.Center) {
            val imageVector = if (sessionItem.isVideo) Icons.Filled.Videocam else Icons.Filled.Phone
            val contentDescription = if (sessionItem.isVideo) "Video" else "Audio"
            Icon(
                imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.size(32.dp),
                tint = GrassGreenLight
            )
        }

        Text(

            text = sessionItem.sessionId,
            modifier = Modifier.width(columnWeights.sessionWeight),
            style = MaterialTheme.typography.h6
        )
        // maxLines = 1 keeps a long start date within its fixed column width, so it cannot push
        // the row taller.
        Text(
            text = sessionItem.startDateTime,
            modifier = Modifier.width(columnWeights.startColWidth),
            maxLines = 1,
            style = MaterialTheme.typography.h6
        )
        // The end time is placed in a box so the column keeps its width even when endTime is
        // empty.
        Box(
            modifier = Modifier.width(columnWeights.endColWidth),
            contentAlignment = Alignment.TopStart
        ) {
            Text(text = sessionItem.endTime, style = MaterialTheme.typography.h6)
        }
        Text(text = sessionItem.language, modifier = Modifier.width(columnWeights.languageColWidth), style = MaterialTheme.typography.h6)

        // The agent text can be selected, as in HistoryCard.
        SelectionContainer {
            Text(
                text = sessionItem.agent,
                modifier = Modifier.width(columnWeights.agentColWidth),
                style = MaterialTheme.typography.h6
            )
        }
        Text(
            text = sessionItem.duration,
            modifier = Modifier.width(columnWeights.durationColWidth),
            style = MaterialTheme.typography.h6
        )
    }
}

/**
 * Builds the table header row. Its cells follow the same order and widths as SessionItem: a
 * spacer, then Session, Start, End, Language, Agent and Duration. Only Start and Language can
 * become filters.
 */
@Composable
fun TableHeader(
    languageColumnOptions: List<String>?,
    languageSelectedOption: String?,
    onLanguageFilterChanged: (String) -> Unit,
    startDateColumnOptions: List<String>?,
    startDateSelectedOption: String?,
    onStartDateFilterChanged: (String) -> Unit,
    columnWeights: ColumnWeights
) {
    // height(IntrinsicSize.Min) gives the row a set height, which each ColumnHeader's
    // fillMaxHeight fills. As a result, all header cells get the height of the tallest one, which
    // is usually a filter header with its padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(Gray_almost_white)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(columnWeights.paddingBetweenItems),
        verticalAlignment = Alignment.Top
    ) {
        // Takes the place of the icon column in SessionItem.
        Box(modifier = Modifier.width(32.dp)) // spacer
        ColumnHeader(width = columnWeights.sessionWeight) {
            Text("Session")
        }
        ColumnHeader(width = columnWeights.startColWidth) {
            // A dropdown needs both options and a selection. If either is missing, the header is
            // plain text, and the null check lets startDateSelectedOption be passed as a non-null
            // String.
            if (startDateColumnOptions.isNullOrEmpty() || startDateSelectedOption == null) {
                SimpleColumnHeader(columnName = "Start")
            } else {
                FilterableColumnHeader(
                    columnName = "Start",
                    selectedItem = startDateSelectedOption,
                    listItems = startDateColumnOptions,
                    onFilterSelected = onStartDateFilterChanged,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
        ColumnHeader(width = columnWeights.endColWidth) {
            Text("End")
        }
        ColumnHeader(width = columnWeights.languageColWidth) {
            // Applies the same rule as the Start column, using the language options and selection.
            if (languageColumnOptions.isNullOrEmpty() || languageSelectedOption == null) {
                SimpleColumnHeader(columnName = "Language")
            } else {
                FilterableColumnHeader(
                    columnName = "Language",
                    selectedItem = languageSelectedOption,
                    listItems = languageColumnOptions,
                    onFilterSelected = onLanguageFilterChanged,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
        ColumnHeader(width = columnWeights.agentColWidth) {
            Text("Agent")
        }
        ColumnHeader(width = columnWeights.durationColWidth) {
            Text("Duration")
        }
    }
}

/**
 * Shows a header label with no filter. It is used when a column has nothing to filter by.
 */
@Composable
fun SimpleColumnHeader(columnName: String) {
    Text(text = columnName, modifier = Modifier.wrapContentSize(), textAlign = TextAlign.Center, style = MaterialTheme.typography.h6)
}

/**
 * Declared on RowScope, so it can only be called inside a Row; both callers use it inside
 * TableHeader's row.
 */
@Composable
fun RowScope.ColumnHeader(
    width: Dp,
    content: @Composable BoxScope.() -> Unit
) {
    // fillMaxHeight takes the height set by the header row's intrinsic sizing. The fixed width
    // must equal the width of the matching SessionItem cell.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(width),
        contentAlignment = Alignment.CenterStart
    ) {
        content()
    }
}

/**
 * Shows a clickable header label with a filter icon that opens a menu of listItems. It reports the
 * chosen item through onFilterSelected and does not store the choice itself.
 */
@Composable
fun FilterableColumnHeader(
    columnName: String,
    selectedItem: String,
    listItems: List<String>?,
    onFilterSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The open/closed flag is kept only by this header instance and survives recomposition through
    // remember. It is not part of HistoryState, so an open menu is not restored when the header is
    // removed and recomposed.
    var expanded by remember { mutableStateOf(false) }
    // A click anywhere on the rounded row toggles the menu. The clip comes before clickable, so
    // the touch ripple keeps the rounded corners.
    Row(
        modifier = modifier
            .width(IntrinsicSize.Min)
            .clip(RoundedCornerShape(5.dp))
            .clickable { expanded = !expanded }
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.width(IntrinsicSize.Max),
            text = columnName,
            color = Color.Black,
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Start
        )
        // The icon takes the theme's secondary colour whenever the selection is anything but
        // "All". For example, selectedItem "Arabic" gives the secondary tint, while "All" gives
        // black, which shows whether a filter is active.
        Icon(
            imageVector = Icons.Outlined.FilterAlt,
            contentDescription = "contentDescription",
            modifier = Modifier.width(32.dp),
            tint = if (selectedItem != "All") MaterialTheme.colors.secondary else Color.Black
        )
    }

    // With no items the menu is never built, so clicking only flips expanded and nothing appears.
    if (!listItems.isNullOrEmpty()) {
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.wrapContentWidth()
        ) {
            // Choosing an item closes the menu first and then reports the item. The list is shown
            // in the order it was given, and duplicates appear more than once.
            listItems.forEach { item ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onFilterSelected(item)
                }) {
                    Text(item)
                }
            }
        }
    }
}

/**
 * Wide-table preview on a tablet-sized device. Five sample sessions have filters set to "All", so
 * both filter icons are drawn in black.
 */
@ExperimentalAnimationApi
@Composable
@Preview(name="NORM", device = Devices.PIXEL_C)
fun HistoryListPreview() {
    // The fourth session has an empty end time and agent with duration "Abandoned", which shows
    // how the table looks when those cells are empty.
    val sessions = listOf(
        SessionItemViewState(isVideo = true, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "Spanish", agent = "Sam (#100200300)", duration = "1 min", sessionId = "12312"),
        SessionItemViewState(isVideo = false, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "Spanish", agent = "Sam #10020", duration = "10 min", sessionId = "12312"),
        SessionItemViewState(isVideo = true, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "ASL", agent = "Sam #10020", duration = "3 hours", sessionId = "12312"),
        SessionItemViewState(isVideo = false, startDateTime = "May 28, 10:38 AM",endTime = "" /*Abandoned time*/, language = "Russian", agent = "" /*abandoned agent*/, duration = "Abandoned", sessionId = "12312"),
        SessionItemViewState(isVideo = true, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "Arabic", agent = "Sam #10020", duration = "1 min", sessionId = "12312")
    )
    // The same option list feeds both filters, so both headers show as dropdowns in this preview.
    val filterOptions = listOf("All", "Arabic", "Russian", "ASL")
    val state = HistoryState(
        sessions = sessions,
        startDateFilters = filterOptions,
        languageFilters = filterOptions,
        startDateFilter = "All",
        languageFilter = "All"
    )
    AmnInterpretingTheme {
        HistoryList(
            state = state,
            onLanguageFilterChanged = {},
            onStartDateFilterChanged = {},
            scrollState = rememberScrollState(0), horScrollState = rememberLazyListState(0)
        )
    }
}

/**
 * Preview of the table with null sessions and null filter lists. Both filterable columns fall back
 * to plain headers, and no rows or empty message appear under the header.
 */
@ExperimentalAnimationApi
@Composable
@Preview(name="NORM", device = Devices.PIXEL_C)
fun HistoryListPreviewEmpty() {
    // startDateFilter and languageFilter are left out here, so HistoryState must give them default
    // values.
    val state = HistoryState(
        sessions = null,
        startDateFilters = null,
        languageFilters = null
    )
    AmnInterpretingTheme {
        HistoryList(
            state = state,
            onLanguageFilterChanged = {},
            onStartDateFilterChanged = {},
            scrollState = rememberScrollState(0),
            horScrollState = rememberLazyListState(0)
        )
    }
}

/**
 * Preview of the card layout on a phone-sized device, using sample sessions and filters. The first
 * session's empty agent shows a card with no agent text.
 */
@ExperimentalAnimationApi
@Composable
@Preview(name="NORM", device = Devices.PIXEL_3A)
fun HistoryListPreviewMobile() {
    val sessions = listOf(
        SessionItemViewState(isVideo = true, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "Spanish", agent = "", duration = "1 min", sessionId = "12312"),
        SessionItemViewState(isVideo = false, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "Spanish", agent = "Sam #10020", duration = "10 min", sessionId = "12312"),
        SessionItemViewState(isVideo = true, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "ASL", agent = "Sam #10020", duration = "3 hours", sessionId = "12312"),
        SessionItemViewState(isVideo = false, startDateTime = "May 28, 10:38 AM",endTime = "" /*Abandoned time*/, language = "Russian", agent = "" /*abandoned agent*/, duration = "Abandoned", sessionId = "12312"),
        SessionItemViewState(isVideo = true, startDateTime = "May 28, 10:38 AM",endTime = "May 28, 10:40 AM", language = "Arabic", agent = "Sam #10020", duration = "1 min", sessionId = "12312")
    )
    val options = listOf("All", "Arabic", "Russian", "ASL")
    val state = HistoryState(
        sessions = sessions,
        startDateFilters = options,
        languageFilters = options,
        startDateFilter = "All",
        languageFilter = "All"
    )
    AmnInterpretingTheme {
        HistoryListMobile(
            state = state,
            onLanguageFilterChanged = {},
            onStartDateFilterChanged = {}
        )
    }
}

/**
 * Preview of the card layout with no data. Both headers are plain, and the list shows its single
 * "No data available" item.
 */
@ExperimentalAnimationApi
@Composable
@Preview(name="NORM", device = Devices.PIXEL_3A)
fun HistoryListPreviewEmptyMobile() {
    val state = HistoryState(
        sessions = null,
        startDateFilters = null,
        languageFilters = null
    )
    AmnInterpretingTheme {
        HistoryListMobile(
            state = state,
            onLanguageFilterChanged = {},
            onStartDateFilterChanged = {}
        )
    }
}
