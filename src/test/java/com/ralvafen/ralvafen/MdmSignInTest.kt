/*
 * Tests zero-touch sign-in driven by managed configuration. managedConfiguration writes the
 * application restrictions the app reads at launch: a serial number, a registration key and a
 * target environment. Starting LoginActivity from the launcher then either registers the device
 * and goes straight to MainActivity, or shows the refusal and starts nothing. No UI input is given
 * in either test.
 */
package com.ralvafen.ralvafen

import android.content.RestrictionsManager
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MDM zero-touch: managed configuration registers the device and signs in with a generated password. */
@RunWith(RobolectricTestRunner::class)
class MdmSignInTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Must run before the login activity launches, since the restrictions are read on start.
     */
    private fun managedConfiguration(key: String) =
        shadowOf(context().getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle().apply {
            putString("SerialNumber", "R58N-0042")
            putString("RegistrationKey", key)
            putString("TargetEnvironment", "UAT")
        })

    @Test
    fun managedDeviceRegistersAndSignsIn() {
        // The backend accepts this registration key.
        managedConfiguration("MDM-HARBOR-0001")
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            // Reaching MainActivity with no typing shows that registration and sign-in both
            // happened from the configuration alone.
            compose.started(MainActivity::class.java)
        }
        // Worked example: serial "R58N-0042" becomes "mdm-r58n0042", lowercased with its hyphen
        // dropped and an "mdm-" prefix.
        assertEquals("mdm-r58n0042", appConf().userId)
        assertEquals("UAT", appConf().loginEnvKeyValue)
        // A managed sign-in is kept across restarts.
        assertTrue(appConf().isKeepSignedIn)
    }

    @Test
    fun refusedRegistrationStaysOnTheLoginScreen() {
        // The backend does not know this registration key and refuses the registration.
        managedConfiguration("MDM-UNKNOWN-9999")
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            // Polled for up to 10 seconds because the refusal arrives after a network round trip.
            compose.waitUntil(10_000) { compose.shown("Invalid registration key.") }
            // No further activity was started, so the app stayed on login.
            assertNull(nextStartedActivity())
        }
    }
}
