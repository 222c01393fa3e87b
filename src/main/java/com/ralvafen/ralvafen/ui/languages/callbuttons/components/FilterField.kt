/*
 * Draws a one-line filter box: a white rounded field inside a dark rounded outer box, reading and
 * writing the caller's MutableState<String>, so the caller sees each edit and can also set the
 * text. Each keystroke stores the trimmed text; typing "ab " stores "ab", so spaces at either end
 * never stay in the state. A trailing clear button resets the state to empty.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ralvafen.ralvafen.ui.filterBarFieldStyle
import com.ralvafen.ralvafen.ui.MidnightBlue
import com.ralvafen.ralvafen.ui.standardSpacing

/**
 * The opt-in is needed because TextFieldDefaults.TextFieldDecorationBox is marked as experimental
 * Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterField(modifier: Modifier, filterTextState : MutableState<String>) {
    // The caller's modifier comes first, then background, then padding, so the dark rounded
    // background fills the padded area and the 22 dp side and 10 dp vertical insets show it around
    // the white inner box.
    Box(
        modifier = modifier
            .background(MidnightBlue, RoundedCornerShape(30.dp))
            .padding(start = 22.dp, end = 22.dp, top = 10.dp, bottom = 10.dp))
    {
        Box(
            modifier = Modifier
            .background(Color.White, RoundedCornerShape(6.dp))
                .padding(0.dp))
        {
            // The field's value always comes from filterTextState, so a change made outside, such
            // as the clear button, shows on the next recomposition.
            BasicTextField(
                value = filterTextState.value,
                onValueChange = { filterTextState.value = it.trim() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp),
                textStyle = filterBarFieldStyle,
                maxLines = 1,
                decorationBox = { innerTextField ->
                    TextFieldDefaults.TextFieldDecorationBox(
                        value = filterTextState.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = MutableInteractionSource(),
                        isError = false,
                        label = null,
                        placeholder = { Text(text = "Filter") },
                        leadingIcon = null,
                        trailingIcon = {
                            // Clear button, shown only while there is filter text
                            if (filterTextState.value.isNotEmpty()) {
                                // Setting the state to "" also makes the isNotEmpty check above
                                // false, so the button removes itself on the next recomposition.
                                IconButton(onClick = { filterTextState.value = "" }) {
                                    clearIcon()
                                }
                            }
                        },
                        contentPadding = PaddingValues(
                            start = standardSpacing,
                            top = 0.dp,
                            bottom = 0.dp,
                            end = 0.dp
                        )
                    )
                }
            )
        }
    }
}

/**
 * Renders the field at full width with a fresh, empty state, so only the placeholder shows and no
 * clear button.
 */
@Preview
@Composable
fun filterBarPreview () {
    FilterField(Modifier.fillMaxWidth(), mutableStateOf(""))
}
