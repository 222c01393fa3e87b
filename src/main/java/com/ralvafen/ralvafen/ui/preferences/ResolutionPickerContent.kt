/*
 * Shows a titled list of video resolutions as radio rows with a Save button. The current pick is
 * kept in local Compose state, and it reaches the caller only when Save is tapped.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralvafen.stele.androidlibrary.data.entity.response.VideoResolutionOption

/**
 * One radio row per option, with currentResolution picked at first; Save hands the picked option
 * to onSave. A new currentResolution resets the pick.
 */
@Composable
fun ResolutionPickerContent(
    options: List<VideoResolutionOption>,
    currentResolution: VideoResolutionOption,
    onSave: (VideoResolutionOption) -> Unit
) {
    // Keyed on currentResolution, so when the saved value changes, the pick starts again from the
    // new value. Without the key, an unsaved pick from before would survive the change.
    var selected by remember(currentResolution) { mutableStateOf(currentResolution) }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(text = "Preferred video resolution", style = MaterialTheme.typography.subtitle1)
        // Options are matched by id, not by object equality. An option that is a different object
        // but has the same id as the pick still shows as selected. An empty list shows only the
        // title and a disabled Save button.
        options.forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = option.id == selected.id, onClick = { selected = option })
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio button sets the same pick as tapping the row, so either one can be
                // tapped.
                RadioButton(selected = option.id == selected.id, onClick = { selected = option })
                Text(text = option.name, style = MaterialTheme.typography.body1)
            }
        }
        // Save is enabled only while the pick's id differs from the saved one. For example, with
        // saved id 2, tapping option 3 enables Save, and tapping option 2 again disables it.
        Button(
            onClick = { onSave(selected) },
            enabled = selected.id != currentResolution.id,
            modifier = Modifier.align(Alignment.End)
        ) {
            Text(text = "Save")
        }
    }
}
