/*
 * Each test launches LoginActivity with stored credentials and biometrics turned on. It waits for
 * the login screen to hand its callback to BiometricPrompt, then calls that callback directly as
 * the sensor would. Success must lead to MainActivity, a failed match must leave the prompt open,
 * and the negative button must turn biometrics off without signing in.
 */
package com.ralvafen.ralvafen

import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Biometric sign-in with stored credentials; the sensor's answer is driven through the prompt's callback. */
@RunWith(RobolectricTestRunner::class)
class BiometricSignInTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * With biometric login enabled and a stored user and password, the login screen opens the
     * prompt on launch.
     */
    @Before fun storedCredentials() = appConf().run {
        putUserId("alice")
        putUserPassword("Alice-pass-1")
        isBiometricLoginEnabled = true
    }

    /** The callback the login screen gave BiometricPrompt, once the prompt is up. */
    private fun prompt(login: ActivityScenario<LoginActivity>): BiometricPrompt.AuthenticationCallback {
        // mClientCallback is a private field inside androidx.biometric, read by reflection; if the
        // library renames it, getDeclaredField throws NoSuchFieldException.
        val field = BiometricViewModel::class.java.getDeclaredField("mClientCallback").apply { isAccessible = true }
        var callback: BiometricPrompt.AuthenticationCallback? = null
        compose.waitFor {
            // ViewModelProvider on the activity returns the BiometricViewModel already in the
            // activity's store, the one the prompt was given.
            callback = field.get(ViewModelProvider(login.activity())[BiometricViewModel::class.java]) as BiometricPrompt.AuthenticationCallback?
            callback != null
        }
        return callback!!
    }

    /** What the sensor reports for a recognised fingerprint. */
    private fun recognised() = BiometricPrompt.AuthenticationResult::class.java
        .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
        .apply { isAccessible = true }
        .newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)

    @Test
    fun recognisedFingerprintSignsIn() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            prompt(login).onAuthenticationSucceeded(recognised())
            // Passes once MainActivity has been started, which means sign-in went through.
            compose.started(MainActivity::class.java)
        }
    }

    @Test
    fun unrecognisedFingerprintCanBeTriedAgain() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            val callback = prompt(login)
            callback.onAuthenticationFailed()
            compose.waitForIdle()
            // The BiometricFragment is still attached under its tag, so the prompt stayed up after
            // the failed match.
            assertNotNull(login.activity().supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
            callback.onAuthenticationSucceeded(recognised())
            compose.started(MainActivity::class.java)
        }
    }

    @Test
    fun usePasswordDismissesThePromptAndTurnsBiometricsOff() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            prompt(login).onAuthenticationError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Use password")
            // ERROR_NEGATIVE_BUTTON is the error the prompt reports when its negative button is
            // tapped.
            compose.waitFor { !appConf().isBiometricLoginEnabled }
            // No activity follows, and the user is not signed in.
            assertNull(nextStartedActivity())
            assertFalse(appConf().isUserLogin)
        }
    }
}
