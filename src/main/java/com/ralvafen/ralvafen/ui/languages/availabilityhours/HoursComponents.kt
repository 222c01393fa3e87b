/*
 * Renders one language's availability as a tappable bordered card. The name and regular hours
 * always show, and a holiday section appears only when the state's holiday list is non-null and
 * non-empty. Expansion state is not stored here: the caller passes isExpanded and gets
 * onCardExpanded from a tap on the card or the arrow, then recomposes with the new flag. The card
 * delegates its body to RegularHoursSchedule and, while expanded, to HolidaySchedule, which stacks
 * one inner card per holiday.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.Gray_almost_white
import com.ralvafen.ralvafen.ui.MidnightBlue

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun CardExpandableOnClick(
    scheduleViewState: ScheduleViewState,
    isList: Boolean,
    isExpanded: Boolean,
    onCardExpanded: () -> Unit
) {
    // With isList the card becomes a flat rectangle with no outer padding; otherwise it gets 15 dp
    // rounded corners and 2 dp of padding.
    val cornerRadius = 15.dp
    val continuousShape = RoundedCornerShape(cornerRadius)
    // The same shape choice is used for the clip, the Card shape and the border, so the outline
    // and the clipped content line up.
    val cardShape = if (isList) RectangleShape else continuousShape
    val cardColor = Color.White

    Card(
        modifier = Modifier
            .wrapContentSize()
            .padding(if (isList) 0.dp else 2.dp)
            .fillMaxWidth()
            // Click without ripple indication
            .composed {
                // Wrapped in composed so that remember runs in composition and each card keeps its
                // own interaction source; a null indication means taps show no ripple.
                clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { onCardExpanded() }
            }
            .border(
                width = 2.dp,
                color = MaterialTheme.colors.primary,
                shape = if (isList) RectangleShape else continuousShape
            )
            .clip(cardShape),
        shape = cardShape,
        backgroundColor = cardColor
    ) {

        Column(modifier = Modifier.padding(2.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // Adds 20 dp of top space when holidays are null or empty. The match works by list
            // equality, so any empty List equals emptyList(), not only that instance.
            when (scheduleViewState.holidayViewState) {
                null, emptyList<HolidayViewState>() -> Box(modifier = Modifier.size(20.dp))
                else -> {
                }
            }
            RegularHoursSchedule(scheduleViewState)

            // With null nothing is added below the hours, and with an empty list a 20 dp box is
            // added. So an empty list gets space above and below, and null only above. A non-empty
            // list shows the holiday header instead.
            when (scheduleViewState.holidayViewState) {
                null -> {
                }
                emptyList<HolidayViewState>() -> Box(modifier = Modifier.size(20.dp))
                else -> {
                    Text(
                        "Holiday Schedule",
                        modifier = Modifier.padding(4.dp),
                        color = if (isExpanded) MidnightBlue else Color.Gray,
                        fontSize =  if(isExpanded) 16.sp else 12.sp
                    )
                    // The arrow button is visible only while collapsed, so it serves to expand.
                    // The up icon can appear only while the button animates out after isExpanded
                    // turns true.
                    AnimatedVisibility(visible = !isExpanded){
                        IconButton(
                            onClick = onCardExpanded,
                            modifier = Modifier.height(14.dp)
                        ) {
                            Icon(
                                painter = painterResource(
                                    id = if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
                                ),
                                contentDescription = "Expandable Arrow"
                            )
                        }
                    }
                    AnimatedVisibility(visible = isExpanded) {
                        // The !! cannot fail here, because the null case is taken by the first
                        // branch of this when; the list reaching this point is non-null and
                        // non-empty.
                        HolidaySchedule(scheduleViewState.holidayViewState!!)
                    }
                }
            }
        }
    }
}


/**
 * Shows the name in bold 22 sp MidnightBlue, then hoursText centred exactly as given; the text is
 * not parsed or split.
 */
@Composable
private fun RegularHoursSchedule(state: ScheduleViewState) {
    Text(
        state.name,
        modifier = Modifier.padding(8.dp),
        style = TextStyle(
            color = MidnightBlue,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    )
    Text(
        state.hoursText,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun HolidaySchedule(
    holidayViewStates: List<HolidayViewState>
) {
    Column(
        modifier = Modifier.padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Each entry gets its own flat card (elevation 0) in Gray_almost_white, in list order.
        // Duplicate entries render as separate cards, as with the two identical entries in the
        // preview data.
        for (state in holidayViewStates) {
            val cornerRadius = 15.dp
            val continuousShape = RoundedCornerShape(cornerRadius)
            val cardColor = Gray_almost_white
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                shape = continuousShape,
                backgroundColor = cardColor,
                elevation = 0.dp
            ) {

                Column(
                    modifier = Modifier.padding(4.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(
                        state.name,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = MidnightBlue,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        state.dateRange,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        state.hours,
                        textAlign = TextAlign.Center,
                    )
                    // Sits inside each inner card, giving 6 dp below the hours line of every
                    // holiday.
                    Spacer(modifier = Modifier.height(6.dp))
                }
            }
        }
    }
}

@ExperimentalAnimationApi
@Preview(showBackground = true)
@Composable
fun AvailableHoursWidgetPreview() {
    // Builds ten identical sample schedules. Each has one set of regular hours and two holiday
    // entries.
    val scheduleViewStates = List(10) { _ ->
        ScheduleViewState(
            "ASL",
            "Mon -Thu 10 am - 2 pm; Fri - Fri 9am - 11pm; Sat 8am - 7.30pm",
            listOf(
                HolidayViewState(
                    name = "Memorial Day",
                    dateRange = "Observed Dec. 24th 9PM to Dec 25th 9PM",
                    hours = "Closed"
                ),
                HolidayViewState(
                    name = "Memorial Day",
                    dateRange = "Observed Dec. 24th 9PM to Dec 25th 9PM",
                    hours = "Closed"
                ),
            )
        )
    }

    // Only the theme wrapper is composed here, so the sample list above is not passed to any card.
    AmnInterpretingTheme {}
}

@ExperimentalAnimationApi
@Preview(showBackground = true)
@Composable
fun HoursWidgetPreview() {
    // Composes the app theme with no content, so this preview shows only its background.
    AmnInterpretingTheme {
    }
}
