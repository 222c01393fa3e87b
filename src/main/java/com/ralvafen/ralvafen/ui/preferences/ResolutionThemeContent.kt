/*
 * Composable content for choosing a video resolution, wrapped in AmnInterpretingTheme and built
 * from a fragment and a pair captured at construction.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.compose.runtime.Composable
import com.ralvafen.stele.androidlibrary.data.entity.response.VideoResolutionOption
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme

internal class ResolutionThemeContent(
    private val fragment: SettingsFragment,
    private val pair: Pair<List<VideoResolutionOption>, VideoResolutionOption>
) {
    @Composable
    operator fun invoke() {
        AmnInterpretingTheme {
            // pair.first lists the choices and pair.second is preselected; onSave is bound to this
            // fragment instance's onResolutionSelected.
            ResolutionPickerContent(
                options = pair.first,
                currentResolution = pair.second,
                onSave = fragment::onResolutionSelected
            )
        }
    }
}
