/*
 * Exercises the signed-in languages screen and what hangs off the main shell: text and letter
 * filters, the notification badge, custom branding, draft-mode refresh, availability hours and the
 * notification center. Most tests run inside compose.signedIn, whose lambda receives the shell's
 * scenario. They poll with waitFor until the UI reflects backend data. The two w900dp tests use a
 * tablet-width configuration, which the letter filter and the two-logo footer rely on. The
 * notification-center test first launches the center signed out to check it redirects to login,
 * and only then signs in.
 */
package com.ralvafen.ralvafen

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.widget.TextView
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenter
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The languages screen, availability hours and the notification center after a real sign-in. */
@RunWith(RobolectricTestRunner::class)
class LanguagesTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun textFilterNarrowsByInitial() = compose.signedIn {
        // Typing "h" keeps only languages starting with that letter, so Spanish drops out while
        // Haitian Creole stays.
        compose.onNodeWithText("Filter").performTextInput("h")
        compose.waitFor { !compose.shown("Spanish") && compose.shown("Haitian Creole") }
    }

    @Test
    @Config(qualifiers = "w900dp-h1200dp")
    fun letterFilterNarrowsAndResetsAfterItsTimer() = compose.signedIn { shell ->
        shadowOf(shell.activity()).clickMenuItem(R.id.filterToggleBtn)
        compose.waitFor { compose.shown("H") }
        compose.onNodeWithText("H").performClick()
        compose.waitFor { !compose.shown("Spanish") && compose.shown("Haitian Creole") }
        // Advancing the main looper five minutes lets the filter's timer fire, after which the
        // full list returns.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES)
        compose.waitFor { compose.shown("Spanish") }
    }

    @Test
    fun badgeShowsTheUnreadCountAndOpensTheCenter() = compose.signedIn { shell ->
        val main = shell.activity()
        // The backend starts with two unread notifications for the signed-in user.
        compose.waitFor { main.findViewById<TextView>(R.id.tvNotificationCount)?.text == "2" }
        backend.stub.sendNotification("alice", "Holiday hours", "Open until noon on Friday.", "HOLIDAY")
        // The app refetches the count on this local broadcast, the same action a push delivers;
        // without it, the badge would keep showing 2.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("LONOTIFICATIONCHANGE"))
        compose.waitFor { main.findViewById<TextView>(R.id.tvNotificationCount)?.text == "3" }
        (main.findViewById<TextView>(R.id.tvNotificationCount).parent as android.view.View).let {
            // Walks up from the badge's parent to the first ancestor with a click listener,
            // because the listener is not on the count view itself.
            generateSequence(it) { v -> v.parent as? android.view.View }.first { v -> v.hasOnClickListeners() }.performClick()
        }
        compose.started(NotificationCenter::class.java)
    }

    /** Tablet width: the footer draws its left image, the downloaded one (its right one is the bundled logo). */
    @Test
    @Config(qualifiers = "w900dp-h1200dp")
    fun customBrandingShowsTitleFooterLogoAndPinsTheShortcut() = compose.signedIn { shell ->
        compose.waitFor { shell.activity().supportActionBar?.title == "Harbor Interpreting" }
        val footerLogos = hasContentDescription("Logo") and hasAnySibling(hasText("Call by phone"))
        // Two nodes match: the downloaded left logo and the bundled right one, both siblings of
        // the "Call by phone" text.
        compose.waitFor { compose.onAllNodes(footerLogos).fetchSemanticsNodes().size == 2 }
        // The stored image is the one the backend serves for the left footer (small, at this density).
        val left = File(appConf().brandingFooterImageLeft!!)
        // Compares byte for byte the file the app saved with what the backend serves for the
        // small-density left footer.
        assertArrayEquals(URL("${backend.url}/files/footer-left-s.png").readBytes(), left.readBytes())
        val shortcuts = context().getSystemService(ShortcutManager::class.java)
        // Branding also pins a launcher shortcut whose short label comes from the backend.
        compose.waitFor { shortcuts.pinnedShortcuts.any { it.shortLabel == "Harbor Connect" } }
    }

    @Test
    fun refreshReloadsTheBrandingMode() = compose.signedIn { shell ->
        compose.waitFor { shell.activity().supportActionBar?.title == "Harbor Interpreting" }
        // Only flips the stored mode; the title changes after the refresh below reloads branding.
        appConf().switchDraftMode(true) // as the settings screen does
        shadowOf(shell.activity()).clickMenuItem(R.id.refreshBtn)
        compose.waitFor { shell.activity().supportActionBar?.title == "Harbor Interpreting (draft)" }
    }

    @Test
    fun availabilityHoursListSchedulesAndExpandHolidays() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.availabilityHoursFragment)
        // Both the schedule list and the holiday section must load before the section can be
        // expanded.
        compose.waitFor { compose.shown("Haitian Creole") && compose.shown("Holiday Schedule") }
        compose.onNodeWithText("Holiday Schedule").performClick()
        compose.waitFor { compose.shown("Lunar New Year") }
    }

    @Test
    fun notificationCenterListsDetailsAndCopiesTheCode() {
        ActivityScenario.launch(NotificationCenter::class.java).use {
            // Opened signed out, the center sends the user to the login screen instead.
            compose.started(LoginActivity::class.java)
        }
        // Signs in with an empty body, so the center can then be opened with a session.
        compose.signedIn {}
        ActivityScenario.launch(NotificationCenter::class.java).use {
            compose.waitFor { compose.shown("Planned maintenance") }
            compose.onNodeWithText("Planned maintenance").performClick()
            compose.waitFor { compose.shown("MAINTENANCE") }
            compose.onNodeWithText("MAINTENANCE").performClick()
            // Tapping the code copies it, so the first clip item must hold exactly that text.
            compose.waitFor { context().getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text == "MAINTENANCE" }
        }
    }
}
