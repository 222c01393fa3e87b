/*
 * Checks the call history screen reached from the drawer: it must list alice's sessions from the
 * backend and narrow them by language and start date. The phone-width test taps the Language
 * filter in the UI. The tablet-width test runs in the Tokyo time zone, reads the fragment's view
 * model state directly and calls its filter methods on the main thread, checking that both filters
 * apply together and that either can be set back to All.
 */
package com.ralvafen.ralvafen.screens

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.currentScreen
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.callhistory.CallHistoryFragment
import com.ralvafen.ralvafen.ui.callhistory.CallHistoryState
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Call history from the drawer: the user's past sessions from the backend, filtered by language and start date. */
@OptIn(ExperimentalAnimationApi::class)
@RunWith(RobolectricTestRunner::class)
class CallHistoryTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun phoneListFiltersByLanguage() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.call_history_fragment)
        // All three session ids and an interpreter name must be on screen before any filtering.
        compose.waitFor { compose.shown("4003") && compose.shown("4002") && compose.shown("4001") && compose.shown("Maria Lopez") }
        compose.onNodeWithText("Language").performClick()
        // Only the clickable Mandarin nodes are the filter's choices; the wait covers the menu
        // opening.
        compose.waitFor { compose.onAllNodes(hasText("Mandarin") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText("Mandarin") and hasClickAction())[0].performClick()
        compose.waitFor { compose.shown("4002") && !compose.shown("4001") && !compose.shown("4003") }
    }

    /** Start dates are days in device time, newest first; the two filters combine. Tablet width: the table layout. */
    @Config(qualifiers = "w900dp-h1200dp")
    @Test
    fun filtersCombineOnDeviceTimeDays() {
        val zone = TimeZone.getDefault()
        // The zone is set before sign-in so dates are formatted in Tokyo time; the old zone is
        // restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            compose.signedIn { shell ->
                compose.chooseInDrawer(shell.activity(), R.id.call_history_fragment)
                compose.waitFor { compose.shown("4003") && compose.shown("Kenji Sato") }
                val model = (shell.currentScreen() as CallHistoryFragment).viewModel
                fun state() = (model.state.value as CallHistoryState.Success).historyState
                fun ids() = state().sessions!!.map { it.sessionId }
                // Filter choices start with All, then the distinct dates newest first and the
                // languages in alphabetical order.
                assertEquals(listOf("All", "Mar 8", "Mar 6", "Mar 5"), state().startDateFilters)
                assertEquals(listOf("All", "ASL", "Mandarin", "Spanish"), state().languageFilters)
                assertEquals(listOf("4003", "4002", "4001"), ids())
                // In Tokyo time the oldest session starts at 12:02 AM, so its day, and its date
                // filter, is Mar 5.
                assertEquals("Mar 5, 12:02 AM", state().sessions!![2].startDateTime)
                // Filter calls go through onActivity so they run on the main thread.
                shell.onActivity { model.filterListByStartDate("Mar 6") }
                compose.waitFor { ids() == listOf("4002") && !compose.shown("4001") }
                shell.onActivity { model.filterListByLanguage("Spanish") }
                // Mar 6 together with Spanish matches nothing, so the filters combine instead of
                // replacing each other.
                compose.waitFor { ids().isEmpty() }
                shell.onActivity { model.filterListByStartDate("All") }
                // Setting the date back to All keeps the Spanish filter, which leaves only 4001.
                compose.waitFor { ids() == listOf("4001") }
                shell.onActivity { model.filterListByLanguage("All") }
                compose.waitFor { ids() == listOf("4003", "4002", "4001") }
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
