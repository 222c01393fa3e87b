/*
 * Holds composable lambdas as fixed values that can be passed wherever content is expected. The
 * nested object keeps the fragment's disclaimer header: a full-width centered column with a title
 * and a body. The outer object has its own lambda1, which is separate despite the same name and
 * renders nothing. It also has lambda2, which draws one CardExpandableOnClick from hard-coded
 * schedule and holiday data. That card is open, is not in list mode, and ignores clicks on expand.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.R

/**
 * Shared composable lambdas used by the availability hours screen.
 */
object ComposableSingletons {
    /**
     * Lambdas used by the availability hours fragment.
     */
    object AvailabilityHoursFragmentKt {
        /**
         * Disclaimer header with a centered title and body text.
         */
        internal val lambda1: @Composable () -> Unit = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title uses the h4 style and centered text, so it stays centered across the
                // full width.
                Text(
                    text = stringResource(id = R.string.vri_hours_disclaimer_title),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h4
                )
                // The body gets 8dp of its own padding on top of the column's 4dp, which sets it
                // apart from the title.
                Text(
                    text = stringResource(id = R.string.vri_hours_disclaimer_body),
                    modifier = Modifier.padding(8.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }

    /**
     * An empty composable, for places that need content but should show nothing.
     */
    internal val lambda1: @Composable () -> Unit = {}

    /**
     * Sample expanded schedule card.
     */
    internal val lambda2: @Composable () -> Unit = {
        CardExpandableOnClick(
            scheduleViewState = ScheduleViewState(
                name = "ASL",
                hoursText = "Mon -Thu 10 am - 2 pm; Fri - Fri 9am - 11pm; Sat 8am - 7.30pm",
                listOf(
                    HolidayViewState(
                        name = "Memorial Day",
                        dateRange = "Observed Dec. 24th 9PM to Dec 25th 9PM",
                        hours = "Closed"
                    )
                )
            ),
            isExpanded = true,
            isList = false,
            onCardExpanded = {}
        )
    }
}
