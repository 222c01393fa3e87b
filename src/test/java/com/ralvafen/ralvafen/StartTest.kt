package com.ralvafen.ralvafen

import android.content.Context
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ralvafen.ralvafen.testing.waitFor
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.ui.login.LoginFragment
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

/** The app starts as Android starts it: the application, then the manifest's launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @OptIn(ExperimentalAnimationApi::class)
    @Test
    fun launcherShowsTheLoginScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(context is RalvaFenApplication)
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<LoginActivity>(launcher).use { scenario ->
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
                assertTrue(host.childFragmentManager.primaryNavigationFragment is LoginFragment)
            }
            compose.waitFor { compose.onAllNodes(hasText("Continue")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Username").assertExists()
        }
    }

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
