/*
 * Checks the two drawer destinations with support information. The contact screen must show the
 * support desk text, the phone number and the user's name. The speed test destination must start
 * SpeedTestActivity, whose WebView loads the backend's /speedtest/ page; the page is fetched with
 * OkHttp to prove that URL serves the speed test, and the back button must finish the activity.
 */
package com.ralvafen.ralvafen.screens

import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.contact.SpeedTestActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Contact (device and support details) and the speed test page, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class ContactTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun contactShowsSupportDetails() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.contactFragment)
        compose.waitFor { compose.shown("Support desk, 24/7") && compose.shown("+1 555 0199") && compose.shown("alice") }
    }

    @Test
    fun speedTestOpensTheProfilePage() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.speedTestDestination)
        ActivityScenario.launch<SpeedTestActivity>(compose.started(SpeedTestActivity::class.java)).use { speed ->
            val activity = speed.activity()
            // The WebView's shadow records the last URL passed to it, which is read here instead
            // of a rendered page.
            val url = shadowOf(activity.findViewById<WebView>(R.id.speedTestWebView)).lastLoadedUrl
            assertEquals(backend.url + "/speedtest/", url)
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(200, it.code)
                assertTrue(it.body!!.string().contains("<h1>Speed test</h1>"))
            }
            speed.onActivity { it.findViewById<android.view.View>(R.id.backBtn).performClick() }
            // activity was captured before the click, so isFinishing is read on the same instance
            // the back button acted on.
            assertTrue(activity.isFinishing)
        }
    }
}
