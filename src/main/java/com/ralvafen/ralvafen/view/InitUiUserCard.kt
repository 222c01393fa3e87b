/*
 * Renders a user's details in white on a dark, slightly raised card that is sized to its content
 * and padded.
 */
package com.ralvafen.ralvafen.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.ui.contact.UserDetails

@Composable
internal fun InitUiUserCard(paramsMap: Map<String, String>) {
    // This colour takes red, green, blue and alpha as integers from 0 to 255, so 33, 33, 33, 255
    // is an opaque near-black.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .wrapContentSize(),
        backgroundColor = Color(33, 33, 33, 255),
        elevation = 5.dp
    ) {
        UserDetails(paramsMap, Color.White, modifier = Modifier.padding(8.dp))
    }
}
