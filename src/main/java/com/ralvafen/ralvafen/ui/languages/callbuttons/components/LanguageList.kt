/*
 * Shows a list of Language entries as an adaptive grid of LanguageButton items, narrowed by a
 * shared text filter, and supplies sample data for three previews. LanguageList reads
 * filterState.value during composition, so a caller that changes that state makes the grid
 * recompose and re-filter. Each tap is passed on unchanged through itemClick.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ralvafen.stele.androidlibrary.data.entity.response.Language
import com.ralvafen.stele.androidlibrary.data.entity.response.LanguagePair
import com.ralvafen.stele.androidlibrary.data.entity.response.ScheduleSet
import com.ralvafen.ralvafen.ui.standardSpacing

/**
 * Preview data: all five entries share pk 0 and empty schedule sets, and only their display text
 * differs, so each filter value shows a different subset.
 */
var list = listOf(
    Language(
        pk = 0,
        languagePair = LanguagePair(0, null, null),
        hidden = false,
        displayText = "ASpanish1",
        displaySubtext = "Yes",
        scheduleSet = ScheduleSet("", "", listOf(), null)
    ),
    Language(
        pk = 0,
        languagePair = LanguagePair(0, null, null),
        hidden = false,
        displayText = "ASpanish2",
        displaySubtext = "Yes",
        scheduleSet = ScheduleSet("", "", listOf(), null)
    ),
    Language(
        pk = 0,
        languagePair = LanguagePair(0, null, null),
        hidden = false,
        displayText = "BSpanish3",
        displaySubtext = "Yes",
        scheduleSet = ScheduleSet("", "", listOf(), null)
    ),
    Language(
        pk = 0,
        languagePair = LanguagePair(0, null, null),
        hidden = false,
        displayText = "BSpanish4",
        displaySubtext = "Yes",
        scheduleSet = ScheduleSet("", "",  listOf(), null)
    ),
    Language(
        pk = 0,
        languagePair = LanguagePair(0, null, null),
        hidden = false,
        displayText = "Spanish5",
        displaySubtext = "Yes",
        scheduleSet = ScheduleSet("", "", listOf(), null)
    )
)

@Composable
fun LanguageList(
    modifier: Modifier,
    langList: List<Language>,
    filterState: MutableState<String>,
    itemClick: (item: Language)-> Unit
){
    // The adaptive grid fits as many columns of at least 250dp as the width allows, never fewer
    // than one, so narrow phones show a single column and tablets show several.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(250.dp),
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(standardSpacing),
        horizontalArrangement = Arrangement.spacedBy(standardSpacing),
    ){
        // "All" shows every language, otherwise only names starting with the filter
        langList
            .filter {
                // A filter of "all" in any letter case shows everything. An empty filter also
                // keeps every item, because any text starts with the empty string.
                filterState.value.equals("All", ignoreCase = true)
                        || it.displayText.startsWith(
                    filterState.value, ignoreCase = true
                )
            }
            .let {
            // No keys are given, so grid items are tracked by their position in the filtered list.
            items(it){ lang ->
                LanguageButton(
                    language = lang,
                    itemClick = itemClick
                )
            }
        }
    }
}

@Preview (backgroundColor = 0xFFF, name = "Smart Phone")
@Composable
fun langListPreviewSmartPhone(){
    // With "All", all five sample entries are shown, including "Spanish5".
    LanguageList(Modifier, langList = list, mutableStateOf("All")){ }
}

@Preview(name = "9 Inch Tablet", device = Devices.NEXUS_9, backgroundColor = 0xFFF)
@Composable
fun langListPreviewTablet(){
    // With "A", only ASpanish1 and ASpanish2 match the prefix.
    LanguageList(Modifier, langList = list, mutableStateOf("A")){ }
}

@Preview(
    name = "9 Inch Tablet Landscape",
    device = "spec:width=411dp,height=891dp,orientation=landscape",
    backgroundColor = 0xFFF
)
@Composable
fun langListPreviewTabletLandscape(){
    // With "B", only BSpanish3 and BSpanish4 remain. "Spanish5" matches neither letter prefix.
    LanguageList(Modifier, langList = list, mutableStateOf("B")){ }
}
