package com.ralvafen.ralvafen

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.stele.androidlibrary.logging.CallLog
import java.time.LocalDateTime
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import timber.log.Timber
import org.junit.Assert.assertNull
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
        app.onCreate()
        val end = System.currentTimeMillis() + 10_000
        while (appConf().getCallSummary() != null && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        assertNull(appConf().getCallSummary())
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("ENDED BY:  app crashed") })
    }
}
