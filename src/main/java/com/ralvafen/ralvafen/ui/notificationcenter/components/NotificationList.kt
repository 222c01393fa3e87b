package com.ralvafen.ralvafen.ui.notificationcenter.components

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.ralvafen.stele.androidlibrary.data.entity.response.Notification

/**
 * The list of notifications. On small widths (shouldExpand) a tap expands the item in place and a
 * second tap collapses it; on wider ones the tapped item is highlighted and the detail pane beside
 * the list shows it. Every tap reports the item's index.
 */
@Composable
fun NotificationList(
    modifier: Modifier,
    notificationList: List<Notification>,
    shouldExpand: Boolean,
    onItemClick: (Int) -> Unit
) {
    var selectedIndex by rememberSaveable { mutableStateOf(0) }
    var expandedIndex by rememberSaveable { mutableStateOf(-1) }
    LazyColumn(modifier = modifier) {
        itemsIndexed(notificationList) { index, notification ->
            NotificationItem(
                notification = notification,
                expanded = shouldExpand && expandedIndex == index,
                selected = selectedIndex == index,
                shouldExpand = shouldExpand,
                onItemClick = {
                    selectedIndex = index
                    if (shouldExpand) expandedIndex = if (expandedIndex == index) -1 else index
                    onItemClick(index)
                }
            )
            Divider(color = dividerColor)
        }
    }
}
