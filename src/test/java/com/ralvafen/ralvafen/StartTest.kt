package com.ralvafen.ralvafen

import android.content.Context
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.login.LoginFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts as Android starts it: the application, then the manifest's launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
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
        }
    }
}
