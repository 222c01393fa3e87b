/*
 * Shows a map of label/value strings as a vertical list of rows, one row per entry in the map's
 * iteration order. Each row holds the label and the value side by side in the caller's text color.
 * UserDetails lays out the columns and hands each entry to DetailItem.
 */
package com.ralvafen.ralvafen.ui.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun UserDetails(
        userDetails: Map<String, String>,
        textColor: Color,
        modifier: Modifier = Modifier) {
    Column(
            modifier = modifier.wrapContentWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        Column(
                modifier = Modifier.wrapContentWidth(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
        ) {
            // Each entry is repackaged as a Pair; with non-null map values, the empty-string
            // fallback in DetailItem is not reached from here.
            userDetails.forEach { (key, value) -> DetailItem(textColor, Pair(key, value)) }
        }
    }
}

@Composable
private fun DetailItem(textColor: Color, pair: Pair<String, String?>) {
    // The row is clamped between 200 and 500 dp, and the 1 : 1.5 weights split it 40/60. At 500 dp
    // that gives 200 dp for the label and 300 dp for the value.
    Row(
            modifier = Modifier.widthIn(min = 200.dp, max = 500.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
    ) {
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // With maxLines = 1, long text is cut off rather than wrapped, so each row stays one
            // line tall.
            Text(
                    text = pair.first,
                    color = textColor,
                    maxLines = 1,
                    style = MaterialTheme.typography.h6
            )
        }
        Box(modifier = Modifier.weight(1.5f), contentAlignment = Alignment.TopStart) {
            Text(
                    text = pair.second ?: "",
                    color = textColor,
                    maxLines = 1,
                    style = MaterialTheme.typography.h6
            )
        }
    }
}

/**
 * Renders sample entries in the IDE preview only.
 */
@Preview
@Composable
fun UserDetailsWithPreview() = UserDetails(
        userDetails = mapOf(
                "Username:" to "userNameId",
                "App Version:" to "1.13.22",
                "Os Version:" to "Android 11",
                "Device Type:" to "Pixel 3 Android phone"
        ),
        textColor = Color.Black
)
