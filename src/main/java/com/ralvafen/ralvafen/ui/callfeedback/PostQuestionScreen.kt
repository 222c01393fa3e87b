/*
 * Renders a post-session feedback screen: a header with the session's details, followed by a list
 * of questions, each drawn with an input that matches its answer type. Data flows one way. Each
 * widget reads its current answer from `QuestionState.answer` and reports a change as
 * `Answer(answerSlug, value)` through `onValueChanged`, without keeping the answer itself. The
 * caller must store that `Answer` and recompose with updated state before a new selection or text
 * appears. Answer values are strings: "true", "false" or null for yes/no, float text for ratings,
 * the choice `pk` for choices and `yyyy-MM-dd` for dates.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.android.material.datepicker.MaterialDatePicker
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.Gray
import com.ralvafen.ralvafen.util.noRippleClickable
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun PostSessionFeedback(
    details: SessionDetails?
) {
    // When `details` is null all four values are null, so every value below stays hidden and only
    // the fixed labels are drawn.
    val sessionId = details?.sessionId
    val dateTime = details?.startTime
    val lastAgent = details?.lastAgent
    val message = details?.message
    Box(
        modifier = Modifier
            .background(color = MaterialTheme.colors.primary.copy(alpha = .05f))
            .wrapContentSize()
    ) {
        Column(
            modifier = Modifier.padding(start = 32.dp, top = 8.dp, end = 10.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Session: ",
                    modifier = Modifier.padding(bottom = 8.dp),
                    maxLines = 2,
                    style = MaterialTheme.typography.h4
                )
                // The id stays hidden until it is non-null and non-empty, and fades in once it
                // first has content, for example when details are supplied after the first
                // composition.
                AnimatedVisibility(visible = !sessionId.isNullOrEmpty(), enter = fadeIn()) {
                    Text(
                        text = sessionId.toString(),
                        modifier = Modifier.padding(bottom = 8.dp),
                        maxLines = 2,
                        style = MaterialTheme.typography.h4
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // `alignByBaseline` lines up the h5 label and the smaller h6 value on a shared
                // text baseline instead of their top edges.
                Text(
                    text = "Start Time: ",
                    modifier = Modifier.alignByBaseline(),
                    style = MaterialTheme.typography.h5
                )
                Spacer(modifier = Modifier.size(4.dp))
                AnimatedVisibility(visible = !dateTime.isNullOrEmpty(), enter = fadeIn()) {
                    Text(
                        text = dateTime.orEmpty(),
                        modifier = Modifier.alignByBaseline(),
                        style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Normal)
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Last Agent: ",
                    modifier = Modifier.alignByBaseline(),
                    style = MaterialTheme.typography.h5
                )
                Spacer(modifier = Modifier.size(1.dp))
                AnimatedVisibility(visible = !lastAgent.isNullOrEmpty(), enter = fadeIn()) {

                    Text(
                        text = lastAgent.orEmpty(),
                        modifier = Modifier.alignByBaseline(),
                        maxLines = 2,
                        style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Normal)
                    )
                }
            }

            // `isNullOrBlank` is stricter than the `isNullOrEmpty` checks above, so a message of
            // only spaces hides this whole row.
            AnimatedVisibility(visible = !message.isNullOrBlank(), enter = fadeIn()) {
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Start)
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = message.orEmpty(),
                        style = MaterialTheme.typography.h6.copy(
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}

/**
 * Shows the header together with one question of each answer type handled by `QuestionWidget`,
 * using fixed sample values.
 */
@Preview("Post Session", locale = "en")
@Composable
fun PostSessionFeedbackPreview() {
    val items = listOf(
        QuestionState(
            true,
            "Is this a Boolean question?",
            0,
            "Help Text this is... very useful if it's configured",
            "answerSlug1",
            AnswerType.BooleanAnswer,
            null
        ),
        QuestionState(
            true,
            "Is this a ShortText question?",
            1,
            null,
            "answerSlug1",
            AnswerType.ShortTextAnswer,
            null
        ),
        QuestionState(
            true,
            "Is this a Date question?",
            2,
            null,
            "answerSlug1",
            AnswerType.DateAnswer,
            null
        ),
        QuestionState(
            true,
            "Is this a Rating question? How would you rate interpreterA and interpreterB",
            5,
            null,
            "answerSlug1",
            AnswerType.RatingAnswer,
            null
        ),
        QuestionState(
            true,
            "Is this a Choice question?",
            3,
            null,
            "answerSlug1",
            AnswerType.ChoiceAnswer,
            null
        )
    )
    AmnInterpretingTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PostSessionFeedback(
                SessionDetails(
                    sessionId = "66785",
                    startTime = "Sep 13 10:12AM",
                    lastAgent = "Sam #5550100123",
                    message = "Connection was lost with user #sample1"
                )
            )
            QuestionsList(items, AppCompatActivity(), {})
        }
    }
}


@Composable
fun QuestionsList(
    items: List<QuestionState>,
    activity: AppCompatActivity,
    onValueChanged: (Answer) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .width(IntrinsicSize.Max)
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Questions are drawn by ascending `order`, not by list position; `sortedBy` is stable, so
        // equal orders keep their input order, and orders 5 and 3 render as 3 then 5.
        items.sortedBy { it.order }.forEach { state ->
            QuestionWidget(
                state = state,
                activity = activity,
                onValueChanged = onValueChanged,
                onDateClicked = { answerSlug, dateAnswer ->  onValueChanged(Answer(answerSlug, dateAnswer))}
            )
        }
    }
}

@Composable
fun QuestionWidget(
    state: QuestionState,
    activity: AppCompatActivity,
    onValueChanged: (Answer) -> Unit,
    onDateClicked: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Required questions get " *" appended to the title, so a required title "Age" shows as
        // "Age *".
        Text(
            text = state.title + if (state.required) " *" else "",
            modifier = Modifier
                .wrapContentWidth()
                .padding(4.dp)
        )
        // The answer type alone picks the input; the title above is drawn in every case.
        when (state.answerType) {
            AnswerType.DateAnswer -> {
                DateQuestion(activity, state, onDateClicked)
            }
            AnswerType.ShortTextAnswer -> {
                ShortTextQuestion(state, onValueChanged)
            }
            AnswerType.BooleanAnswer -> {
                BooleanSelectionCheckbox(state, onValueChanged)
            }
            AnswerType.RatingAnswer -> {
                RatingQuestion(state, onValueChanged)
            }
            AnswerType.ChoiceAnswer -> {
                DropDownQuestion(state, onValueChanged)
            }
            else -> {
                // no-op
            }
        }
    }
}

@Composable
private fun RatingQuestion(
    state: QuestionState,
    onValueChanged: (Answer) -> Unit
) {
    // A missing answer or one that does not parse as a float starts the bar at 0, so "abc" and
    // null both show as 0.
    val value = state.answer?.value?.toFloatOrNull() ?: 0f
    // `RatingBar` gets a Float and the answer is sent back as `Float.toString`, so choosing 4
    // sends "4.0", which `toFloatOrNull` reads back as 4.0 on the next composition.
    RatingBar(
        value = value,
        onValueChange = { onValueChanged(Answer(state.answerSlug, it.toString())) }
    )
}

@Composable
private fun ShortTextQuestion(
    state: QuestionState,
    onValueChanged: (Answer) -> Unit
) {
    val shape = RoundedCornerShape(5.dp)
    // The field is controlled by the stored answer, so a keystroke only shows once the caller
    // feeds the emitted `Answer` back into `state`; a null answer shows as empty.
    val value = state.answer?.value ?: ""
    val textFieldColors = TextFieldDefaults.textFieldColors(
        backgroundColor = MaterialTheme.colors.background
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextField(
            value = value,
            onValueChange = { onValueChanged(Answer(state.answerSlug, it)) },
            modifier = Modifier
                .width(300.dp)
                .clip(shape)
                .border(BorderStroke(1.dp, Gray), shape),
            colors = textFieldColors
        )
    }
}

@Composable
private fun DropDownQuestion(
    state: QuestionState,
    onValueChanged: (Answer) -> Unit
) {
    // Both values are remembered per question. `expanded` drives the menu and the arrow icon, and
    // `dropDownWidth` holds the button's width in pixels, which is 0 until the first layout.
    val expanded = remember { mutableStateOf(false) }
    val dropDownWidth = remember { mutableStateOf(0) }
    val icon = if (expanded.value)
        Icons.Filled.ArrowDropUp
    else
        Icons.Filled.ArrowDropDown
    // The stored answer is a choice `pk` as text. "7" selects the choice whose `pk` is 7, while a
    // non-numeric value, a `pk` with no match or a missing choice list all fall back to the
    // placeholder.
    val onChoice = state.answer?.value?.toIntOrNull()
    val text = state.availableChoices?.let { list ->
        list.firstOrNull { it.pk == onChoice }?.text ?: "Tap to select answer"
    } ?: "Tap to select answer"

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // -- OUTLINED BUTTON USED FOR DROP DOWN
        OutlinedButton(
            onClick = { expanded.value = !expanded.value },
            modifier = Modifier
                .size(300.dp, 58.dp)
                .onSizeChanged { dropDownWidth.value = it.width },
            border = BorderStroke(
                1.dp, MaterialTheme.colors.onBackground
                    .copy(alpha = ContentAlpha.disabled)
            ),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colors.onBackground
            ),
            contentPadding = ButtonDefaults.ContentPadding
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.body2,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Icon(
                icon,
                "contentDescription",
                Modifier
                    .clickable(onClick = { expanded.value = !expanded.value })
                    .wrapContentWidth(Alignment.End),
                tint = MaterialTheme.colors.onBackground.copy(alpha = ContentAlpha.disabled)
            )
        }

        // -- DROP DOWN MENU
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.width(
                with(LocalDensity.current) { dropDownWidth.value.toDp() }
            )
        ) {
            // Choices are listed by ascending `pk` regardless of their stored order. A choice with
            // null text gets no menu item and so can never be chosen.
            state.availableChoices?.sortedBy { it.pk }?.forEach { choice ->
                choice.text?.let { text ->
                    DropdownMenuItem(
                        onClick = {
                            onValueChanged(Answer(state.answerSlug, choice.pk.toString()))
                            expanded.value = false
                        },
                        content = { Text(text = text) }
                    )
                }
            }
        }
    }
}

@Composable
private fun DateQuestion(
    activity: AppCompatActivity,
    state: QuestionState,
    onDateChanged: (String, String) -> Unit
) {
    val shape = RoundedCornerShape(5.dp)
    // -- OUTLINED BUTTON USED FOR DATE PICKER
    OutlinedButton(
        onClick = { showDatePicker(activity) { onDateChanged(state.answerSlug, it) } },
        modifier = Modifier.size(300.dp, 56.dp),
        shape = shape,
        border = BorderStroke(
            1.dp,
            MaterialTheme.colors.onBackground.copy(alpha = ContentAlpha.disabled)
        ),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colors.onBackground
        )
    ) {
        Text(
            text = state.answer?.value ?: "Tap to select answer",
            modifier = Modifier.padding(vertical = 4.dp),
            style = MaterialTheme.typography.body2,
        )
    }
}

/**
 * Shows a Material date picker as a fragment of `activity` and reports the chosen day through
 * `onDateAnswerChanged` only when the user confirms.
 */
private fun showDatePicker(activity: AppCompatActivity, onDateAnswerChanged: (String) -> Unit) {
    val datePicker = MaterialDatePicker.Builder.datePicker().build()
    // The picker's own `toString` is used as the fragment manager tag.
    datePicker.show(activity.supportFragmentManager, datePicker.toString())
    datePicker.addOnPositiveButtonClickListener { timestamp ->
        if (timestamp != null) {
            val formattedDate = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(timestamp),
                ZoneId.of("UTC")
            ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH))
            onDateAnswerChanged(formattedDate)
        }
    }
}

@Composable
fun BooleanSelectionCheckbox(
    state: QuestionState,
    onValueChanged: (Answer) -> Unit
) {
    // Three states are shown: null or empty selects "--", and only the exact strings "false" and
    // "true" select No and Yes. Any other value, such as "yes", highlights none of them.
    val currentAnswer = state.answer?.value
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(MaterialTheme.colors.onBackground.copy(alpha = 0.2f))
            .padding(2.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            NoRippleTextButton(
                isSelected = currentAnswer.isNullOrEmpty(),
                text = "--",
                onClick = { onValueChanged(Answer(answerSlug = state.answerSlug, value = null)) }
            )
        }

        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(IntrinsicSize.Min),
        ) {
            BooleanDivider(modifier = Modifier.align(Alignment.CenterStart))
            NoRippleTextButton(
                isSelected = currentAnswer == "false",
                text = "No",
                onClick = { onValueChanged(Answer(state.answerSlug, "false")) }
            )
        }

        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(IntrinsicSize.Min),
        ) {
            BooleanDivider(modifier = Modifier.align(Alignment.CenterStart))
            NoRippleTextButton(
                isSelected = currentAnswer == "true",
                text = "Yes",
                onClick = { onValueChanged(Answer(state.answerSlug, "true")) }
            )
        }
    }
}

@Composable
fun BooleanDivider(modifier: Modifier = Modifier) {
    // A 1.dp vertical line that fills its parent's height minus 2.dp at each end. It is placed at
    // the start edge of the No and Yes boxes, so it separates them from the option before.
    Divider(
        modifier = modifier
            .width(1.dp)
            .padding(vertical = 2.dp)
            .fillMaxHeight()
    )
}

@Composable
fun NoRippleTextButton(
    isSelected: Boolean,
    text: String,
    onClick: () -> Unit
) {
    // the selected option is highlighted and no longer clickable
    val modifier = if (isSelected)
        Modifier
            .background(MaterialTheme.colors.background, RoundedCornerShape(5.dp))
            .size(60.dp, 32.dp)
    else {
        Modifier
            .noRippleClickable { onClick() }
            .size(60.dp, 32.dp)
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.wrapContentSize(),
            textAlign = TextAlign.Center,
        )
    }
}
