/*
 * Draws one language as a full-width, white, rounded card with a blue border that reports taps to
 * the caller. The card stacks the language's display text above an optional second line. A preview
 * function supplies a sample language so the layout can be viewed in the IDE.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ralvafen.stele.androidlibrary.data.entity.response.Language
import com.ralvafen.stele.androidlibrary.data.entity.response.LanguagePair
import com.ralvafen.stele.androidlibrary.data.entity.response.ScheduleSet
import com.ralvafen.ralvafen.ui.MidnightBlue
import com.ralvafen.ralvafen.ui.LanguageDisplayText
import com.ralvafen.ralvafen.ui.LanguageNativeText

@Composable
fun LanguageButton(language: Language, itemClick: (Language) -> Unit) {
    // The clickable modifier is on the card itself, so a tap anywhere on it, padding included,
    // calls itemClick with the language that was passed in.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { itemClick(language) },
        shape = RoundedCornerShape(10.dp),
        backgroundColor = Color.White,
        border = BorderStroke(3.dp, MidnightBlue)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = language.displayText,
                style = LanguageDisplayText
            )
            // When displaySubtext is null this Text is skipped, so the card shows a single line
            // with no 5 dp gap below it.
            language.displaySubtext?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 5.dp),
                    style = LanguageNativeText
                )
            }
        }
    }
}

@Preview
@Composable
fun LanguageButtonPreview(){
    // LanguageButton reads only displayText and displaySubtext, so the other fields get minimal
    // values.
    LanguageButton(language = Language(
        pk = 0,
        languagePair = LanguagePair(
            pk = 0,
            toLanguage = null,
            fromLanguage = null
        ),
        hidden = false,
        displayText = "Spanish",
        displaySubtext = "Yes",
        scheduleSet = ScheduleSet("", "", listOf(), null)
    )) { }
}
