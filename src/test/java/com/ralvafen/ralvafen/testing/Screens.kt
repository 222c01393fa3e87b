package com.ralvafen.ralvafen.testing

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.test.core.app.ActivityScenario
import com.google.android.material.navigation.NavigationView
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity

/** Signs in from the launcher and opens the MainActivity the app started; [body] runs on it. */
fun ComposeTestRule.signedIn(user: String = "alice", password: String = "Alice-pass-1", body: (ActivityScenario<MainActivity>) -> Unit) {
    ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
        signIn(user, password)
        var main: android.content.Intent? = null
        waitFor { nextStartedActivity()?.also { main = it } != null }
        ActivityScenario.launch<MainActivity>(main!!).use { shell ->
            waitFor { shell.currentScreen() != null }
            body(shell)
        }
    }
}

fun ActivityScenario<MainActivity>.navController(): NavController =
    activity().supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single().navController

/** The fragment the nav host shows. */
fun ActivityScenario<MainActivity>.currentScreen(): Fragment? =
    activity().supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().singleOrNull()
        ?.childFragmentManager?.primaryNavigationFragment

/** Picks a drawer item as the drawer does once it has closed: it must be shown, then its destination opens. */
fun ComposeTestRule.openDrawerItem(shell: ActivityScenario<MainActivity>, id: Int) {
    val item = shell.activity().findViewById<NavigationView>(R.id.nav_view).menu.findItem(id)
    waitFor { item.isVisible }
    shell.onActivity { NavigationUI.onNavDestinationSelected(item, shell.navController()) }
}
