/*
 * Draws the notification center: a top bar with a back icon, then a body chosen by the status of
 * the view model's notification list. On a compact width the body shows only the list. On wider
 * widths it shows the list and the detail of the selected item side by side. The selected index
 * lives in saveable state, which the list's click callback writes and the detail pane reads.
 */
package com.ralvafen.ralvafen.ui.notificationcenter.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.MidnightBlue
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenterViewModel
import com.ralvafen.ralvafen.ui.vo.Status

/**
 * The caller's backPress runs when the back icon is tapped, and windowWidthSizeClass picks the
 * one-pane or two-pane layout.
 */
@Composable
fun NotificationCenterScreen(
    windowWidthSizeClass: WindowWidthSizeClass,
    viewModel: NotificationCenterViewModel,
    backPress: () -> Unit
) {
    // The index starts at 0 and rememberSaveable keeps it across configuration changes. It is not
    // reset when the list changes, so the detail lookup below has to clamp it.
    val selectedItem = rememberSaveable {
        mutableStateOf(0)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(
            title = { },
            navigationIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                    contentDescription = "Back Icon",
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .clickable {
                            backPress()
                        }
                )
            },
            backgroundColor = MidnightBlue,
            contentColor = Color.White
        )
        // This is passed into NotificationList and matches the layout test further down, so the
        // list knows whether it is in the one-pane layout.
        val isSmallSize = windowWidthSizeClass == WindowWidthSizeClass.Compact
        // The status of this snapshot picks exactly one branch: list content, spinner or error
        // text.
        val listState = viewModel.notificationList.value
        when (listState.status) {
            Status.SUCCESS -> {
                val data = listState.data
                // A null list and an empty list both lead to the same "no notifications" message.
                if (data.isNullOrEmpty()) {
                    Text(
                        text = "There are no notifications",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 20.dp),
                        style = NotificationTitleStyle
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color.White),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // In the compact layout taps still update selectedItem, but no detail pane
                        // is drawn, so the index only matters if the width later grows.
                        if (windowWidthSizeClass == WindowWidthSizeClass.Compact) {
                            NotificationList(
                                modifier = Modifier,
                                notificationList = data,
                                isSmallSize
                            ) {
                                selectedItem.value = it
                            }
                        } else {
                            // Both children get weight 1f, so the list and the detail each take
                            // half of the row width.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                NotificationList(
                                    modifier = Modifier.weight(1f),
                                    notificationList = data,
                                    isSmallSize
                                ) {
                                    selectedItem.value = it
                                }
                                // The else branch guarantees data is not empty, so lastIndex is at
                                // least 0. If item 5 was selected and the list shrinks to 3 items,
                                // coerceAtMost(2) shows the last item instead of indexing past the
                                // end.
                                NotificationItemDetail(
                                    modifier = Modifier.weight(1f),
                                    data[selectedItem.value.coerceAtMost(data.lastIndex)]
                                )
                            }
                        }
                    }
                }
            }
            Status.LOADING -> {
                // The Box is centered horizontally within the Column, which keeps the spinner
                // centered beneath the top bar.
                Box(modifier = Modifier.align(Alignment.CenterHorizontally), contentAlignment = Alignment.TopStart) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(30.dp),
                        color = MidnightBlue
                    )
                }
            }
            Status.ERROR -> {
                // Calling toString on a null message yields the text "null", so this branch always
                // renders some string.
                Text(
                    text = listState.message.toString(),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 20.dp),
                    style = NotificationTitleStyle

                )
            }
        }
    }
}
