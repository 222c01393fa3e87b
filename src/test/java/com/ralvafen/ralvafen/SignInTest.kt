/*
 * Signs in through the login screen launched from the launcher, using the signIn and signedIn
 * helpers. The tests check the successful path to the languages screen and that keep-me-signed-in
 * skips login on a second launch. They also go through the refusals in order: an empty username,
 * wrong credentials and a user of the wrong type. A last test shows that a trailing space is part
 * of the password. Refused sign-ins must leave no activity started.
 */
package com.ralvafen.ralvafen

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ralvafen.networkerrorhandling.errorhandling.WrongUserTypeThrowable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.signIn
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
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

    /** From the launcher's login screen to the languages screen with its buttons. */
    @Test
    fun passwordUserLandsOnTheLanguages() = compose.signedIn {}

    @Test
    fun keepMeSignedInSkipsTheLoginScreenOnTheNextStart() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.signIn("alice", "Alice-pass-1", keepMeSignedIn = true)
            compose.started(MainActivity::class.java)
        }
        // A second launch from the launcher goes straight to MainActivity, with no input.
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.started(MainActivity::class.java)
        }
    }

    @Test
    fun refusedSignInsShowWhy() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.waitFor { compose.shown("Continue") }
            // Continuing with an empty username flags the field with an error semantic.
            compose.onNodeWithText("Continue").performClick()
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()

            // Ivy's password here is wrong, so the backend refuses the sign-in.
            compose.signIn("ivy", "wrong")
            compose.waitFor { compose.shown("Invalid username or password.") }
            compose.onNodeWithText(backend.url).assertExists() // the password stage names the login URL
            // Replacing the text keeps the username and corrects only the password.
            compose.onNodeWithText("Password").performTextReplacement("Ivy-pass-3")
            compose.onNodeWithText("Sign in").performClick()
            // Ivy's credentials are valid, but her account is not a type this app accepts, so the
            // app shows that throwable's message.
            compose.waitFor { compose.shown(WrongUserTypeThrowable().message!!) }
            assertNull(nextStartedActivity())
        }
    }

    /** The password goes as typed: with a trailing space it is another password. */
    @Test
    fun passwordIsSentAsTyped() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            // Same as Alice's password but with a trailing space, which the backend rejects.
            compose.signIn("alice", "Alice-pass-1 ")
            compose.waitFor { compose.shown("Invalid username or password.") }
        }
    }
}
