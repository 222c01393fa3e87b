/*
 * Checks how application start-up handles a call summary left in preferences. Each test seeds one,
 * plants a debug Timber tree so log lines reach Robolectric's ShadowLog, then calls onCreate by
 * hand and polls through the compose rule until the outcome shows. A well-formed summary must be
 * logged as crashed and then removed, while a malformed one must end up in the log without
 * throwing out of onCreate.
 */
package com.ralvafen.ralvafen

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.ralvafen.ralvafen.testing.waitFor
import androidx.test.core.app.ApplicationProvider
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.stele.androidlibrary.logging.CallLog
import java.time.LocalDateTime
import org.robolectric.shadows.ShadowLog
import timber.log.Timber
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts as Android starts it, with the application: what a crashed call left is dealt with. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun callLeftByACrashIsLoggedAsCrashedAndCleared() {
        val app = ApplicationProvider.getApplicationContext<RalvaFenApplication>()
        appConf().saveCallSummary(CallLog().apply { startDateTime = LocalDateTime.now() })
        Timber.plant(Timber.DebugTree())
        // onCreate is called again only after the summary is saved, so start-up finds it.
        app.onCreate()
        compose.waitFor { appConf().getCallSummary() == null }
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("ENDED BY:  app crashed") })
    }

    @Test
    fun unreadableCallLeftIsLoggedNotThrown() {
        val app = ApplicationProvider.getApplicationContext<RalvaFenApplication>()
        // Raw JSON is written straight under the key the summary is read from, bypassing
        // saveCallSummary; the test expects the read error, which names averageQuality, to be
        // logged.
        appConf().sharedPreferences.edit().putString("CallSummary", "{\"averageQuality\":null}").commit()
        Timber.plant(Timber.DebugTree())
        app.onCreate()
        compose.waitFor { ShadowLog.getLogs().any { it.msg.contains("averageQuality") } }
    }
}
