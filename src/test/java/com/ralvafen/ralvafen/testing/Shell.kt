package com.ralvafen.ralvafen.testing

import android.app.Dialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.ralvafen.ralvafen.R
import androidx.test.core.app.ActivityScenario
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragment
import com.ralvafen.ralvafen.ui.login.LoginActivity
import org.robolectric.shadows.ShadowDialog

/**
 * Signs in from the launcher and runs [block] on the MainActivity the app starts, once the
 * languages screen shows its buttons; [before] runs before that activity starts.
 */
fun ComposeTestRule.signedIn(
    user: String = "alice",
    password: String = "Alice-pass-1",
    before: () -> Unit = {},
    block: (ActivityScenario<MainActivity>) -> Unit
) {
    ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
        signIn(user, password)
        val main = started(MainActivity::class.java)
        before()
        ActivityScenario.launch<MainActivity>(main).use { shell ->
            waitFor { shell.currentScreen() is LanguagesFragment }
            waitUntil(10_000) { shown("Spanish") }
            block(shell)
        }
    }
}

fun MainActivity.navHost() = supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()

/** The fragment the nav host shows. */
fun ActivityScenario<MainActivity>.currentScreen(): Fragment? = activity().navHost().childFragmentManager.primaryNavigationFragment

/** The material dialog showing now (the last one that [where] accepts), once [ComposeTestRule.waitFor] finds one. */
fun ComposeTestRule.shownDialog(where: (MaterialDialog) -> Boolean = { true }): MaterialDialog {
    var d: Dialog? = null
    waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is MaterialDialog && where(it) }.also { d = it } != null }
    return d as MaterialDialog
}

/** The next activity the app starts of class [cls], passing over others (the permission requests). */
fun ComposeTestRule.started(cls: Class<*>): android.content.Intent {
    var next: android.content.Intent? = null
    waitFor { nextStartedActivity()?.takeIf { it.component?.className == cls.name }.also { next = it } != null }
    return next!!
}

fun MaterialDialog.press(action: DialogAction) = getActionButton(action).performClick()

/**
 * Picks [item] in the drawer as a user would: opens it, taps the item once it is shown (items
 * follow the profile), lets it slide shut (frames move it).
 */
fun ComposeTestRule.chooseInDrawer(main: MainActivity, item: Int) {
    val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
    drawer.openDrawer(GravityCompat.START, false)
    val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
    waitFor { menu.findItem(item).isVisible }
    menu.performIdentifierAction(item, 0)
    waitFor { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
}
