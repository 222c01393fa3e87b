/*
 * Covers the settings screen in two states. Signed out, it is reached through "Change host", which
 * appears once the enabler package is installed; there, choosing UAT sends the next sign-in to a
 * second BackendStub. Signed in, the environment spinner is disabled, while the draft switch
 * refetches branding and the logs button opens the logs dialog. In each test the setting is
 * changed first and its effect on the backend or app config is then checked.
 */
package com.ralvafen.ralvafen

import android.content.pm.PackageInfo
import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.navHost
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.signIn
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import stub.backend.BackendStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Settings from the login screen's "Change host" (offered with the enabler app): environment and switches. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun changeHostThenSignInThere() {
        // The UAT environment is another server (another port on loopback).
        val uat = BackendStub()
        // The main backend reports UAT's URL as the second backend's address, so choosing UAT
        // points the app there.
        backend.stub.setEnvironmentUrl("UAT", uat.start())
        // Installing the enabler package is what makes the "Change host" link appear.
        shadowOf(context().packageManager).installPackage(PackageInfo().apply { packageName = "com.ralvafen.enabler" })
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            compose.waitUntil(10_000) { compose.shown("Change host") }
            compose.onNodeWithText("Change host").performClick()
            lateinit var spinner: Spinner
            // Stores the spinner found in the same poll that passes, and waits for both entries
            // and a finished layout before selecting.
            compose.waitFor {
                val found = login.activity().findViewById<Spinner?>(R.id.environmentSpinner)?.also { spinner = it }
                found?.adapter?.count == 2 && !found.isLayoutRequested
            }
            // Runs pending main-thread work so the selection below is not overridden by the
            // spinner's initial selection event.
            ShadowLooper.idleMainLooper()
            // Index 1 is the second of the two environments.
            spinner.setSelection(1)
            compose.waitFor { appConf().loginEnvKeyValue == "UAT" }
            // The info text comes from the UAT server, confirming the app is talking to it.
            assertTrue(login.activity().findViewById<TextView>(R.id.environmentInfo).text.startsWith("STUB-UAT"))

            // Goes back from settings to the login form with the new environment still selected.
            login.activity().onBackPressedDispatcher.onBackPressed()
            compose.signIn("alice", "Alice-pass-1")
            compose.started(MainActivity::class.java)
        }
        assertEquals(listOf("alice"), uat.snapshot()["logged_in"])
        // The main backend saw no sign-in at all.
        assertEquals(emptyList<Any>(), backend.stub.snapshot()["logged_in"])
        uat.stop()
    }

    @Test
    fun signedInTheEnvironmentIsFixedAndDraftBrandingIsFetched() {
        shadowOf(context().packageManager).installPackage(PackageInfo().apply { packageName = "com.ralvafen.enabler" })
        compose.signedIn { shell ->
            compose.chooseInDrawer(shell.activity(), R.id.settingsFragment)
            lateinit var draft: CompoundButton
            compose.waitFor { shell.activity().findViewById<CompoundButton?>(R.id.draftModeSwitch)?.also { draft = it }?.isShown == true }
            // Once signed in, the environment is fixed.
            assertFalse(shell.activity().findViewById<Spinner>(R.id.environmentSpinner).isEnabled)
            draft.performClick()
            // Turning on draft mode refetches branding, whose draft title carries the suffix.
            compose.waitFor { appConf().brandingTitle == "Harbor Interpreting (draft)" }
            shell.activity().findViewById<View>(R.id.viewLogsBtn).performClick()
            // The logs button navigates within the shell's nav graph instead of starting an
            // activity.
            compose.waitFor { shell.activity().navHost().navController.currentDestination?.id == R.id.logsAlertDialog }
        }
    }
}
