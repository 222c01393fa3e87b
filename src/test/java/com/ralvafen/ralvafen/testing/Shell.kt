package com.ralvafen.ralvafen.testing

import android.app.Dialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.view.GravityCompat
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
 * Signs in as alice from the launcher and runs [block] on the MainActivity the app starts, once
 * the languages screen shows its buttons.
 */
fun ComposeTestRule.signedInShell(before: () -> Unit = {}, block: (ActivityScenario<MainActivity>) -> Unit) {
    ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
        signIn("alice", "Alice-pass-1")
        val main = started(MainActivity::class.java)
        before()
        ActivityScenario.launch<MainActivity>(main).use { shell ->
            waitFor { shell.activity().navHost().childFragmentManager.primaryNavigationFragment is LanguagesFragment }
            waitUntil(10_000) { onAllNodes(hasText("Spanish")).fetchSemanticsNodes().isNotEmpty() }
            block(shell)
        }
    }
}

fun MainActivity.navHost() = supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()

/** The material dialog showing now, once [ComposeTestRule.waitFor] finds one. */
fun ComposeTestRule.shownDialog(): MaterialDialog {
    var d: Dialog? = null
    waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is MaterialDialog }.also { d = it } != null }
    return d as MaterialDialog
}

/** The next activity the app starts of class [cls], passing over others (the permission requests). */
fun ComposeTestRule.started(cls: Class<*>): android.content.Intent {
    var next: android.content.Intent? = null
    waitFor { nextStartedActivity()?.takeIf { it.component?.className == cls.name }.also { next = it } != null }
    return next!!
}

fun MaterialDialog.press(action: DialogAction) = getActionButton(action).performClick()

/** Picks [item] in the drawer as a user would: opens it, taps the item, lets it slide shut (frames move it). */
fun ComposeTestRule.chooseInDrawer(main: MainActivity, item: Int) {
    val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
    drawer.openDrawer(GravityCompat.START, false)
    main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
    waitFor { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
}
