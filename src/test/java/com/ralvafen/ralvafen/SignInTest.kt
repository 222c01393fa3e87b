package com.ralvafen.ralvafen

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ralvafen.networkerrorhandling.errorhandling.WrongUserTypeThrowable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.signIn
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragment
import com.ralvafen.ralvafen.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign in with username and password against the backend stand-in, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun passwordUserLandsOnTheLanguages() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.signIn("alice", "Alice-pass-1")
            ActivityScenario.launch<MainActivity>(startedMainActivity()).use { shell ->
                compose.waitFor {
                    val host = shell.activity().supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
                    host.childFragmentManager.primaryNavigationFragment is LanguagesFragment
                }
                compose.waitUntil(10_000) { compose.onAllNodes(hasText("Spanish")).fetchSemanticsNodes().isNotEmpty() }
            }
        }
    }

    @Test
    fun keepMeSignedInSkipsTheLoginScreenOnTheNextStart() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.signIn("alice", "Alice-pass-1", keepMeSignedIn = true)
            startedMainActivity()
        }
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            startedMainActivity()
        }
    }

    @Test
    fun refusedSignInsShowWhy() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.waitFor { compose.onAllNodes(hasText("Continue")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Continue").performClick()
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()

            compose.signIn("ivy", "wrong")
            compose.waitFor { compose.onAllNodes(hasText("Invalid username or password.")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(backend.url).assertExists() // the password stage names the login URL
            compose.onNodeWithText("Password").performTextReplacement("Ivy-pass-3")
            compose.onNodeWithText("Sign in").performClick()
            compose.waitFor { compose.onAllNodes(hasText(WrongUserTypeThrowable().message!!)).fetchSemanticsNodes().isNotEmpty() }
            assertNull(nextStartedActivity())
        }
    }

    private fun startedMainActivity(): Intent {
        var main: Intent? = null
        compose.waitFor { nextStartedActivity()?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        return main!!
    }
}
