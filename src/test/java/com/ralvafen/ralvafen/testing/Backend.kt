package com.ralvafen.ralvafen.testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.karumi.dexter.Dexter
import com.ralvafen.ralvafen.RalvaFenApplication
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.rest.interceptors.HostSelectionInterceptor
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.backend.BackendStub

/**
 * Runs the backend stand-in on loopback for one test and points the app at it through the login
 * URL it keeps in AppConf, as the environment setting does.
 */
class BackendRule : ExternalResource() {
    val stub = BackendStub()
    lateinit var url: String

    override fun before() {
        url = stub.start()
        appConf().putLoginURL(url)
        // The host switch the app's clients share (process-wide): the fixed host's calls go here too.
        HostSelectionInterceptor.getInstance().setHostUrl(url)
        // Each test is a new process on a device: no permission request is left pending from
        // an earlier test in Dexter's process-wide state.
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // A device with no managed configuration answers an empty bundle; Robolectric's null.
        shadowOf(context().getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle())
    }

    override fun after() = stub.stop()
}

fun context(): Context = ApplicationProvider.getApplicationContext()

/** The app's own AppConf, as Hilt injected it into the application. */
fun appConf(): AppConf = (context() as RalvaFenApplication).appConf

/** The activity the app started last, which Robolectric records but does not start itself. */
fun nextStartedActivity(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

fun launcherIntent(): Intent = context().packageManager.getLaunchIntentForPackage(context().packageName)!!

/**
 * Waits until [done] holds, running the main looper and Compose's frame clock [stepMillis] per 20 ms,
 * about real time by default (network answers arrive on other threads; frames and timers need the
 * clocks to move).
 */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 10_000, stepMillis: Long = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        mainClock.advanceTimeBy(stepMillis)
        ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Whether a node with [text] is on screen. */
fun ComposeTestRule.shown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** Signs in on the login screen as a user would: username, Continue, password, Sign in. */
fun ComposeTestRule.signIn(username: String, password: String, keepMeSignedIn: Boolean = false) {
    waitUntil(10_000) { shown("Continue") }
    onNodeWithText("Username").performTextInput(username)
    onNodeWithText("Continue").performClick()
    waitUntil(10_000) { shown("Password") }
    onNodeWithText("Password").performTextInput(password)
    if (keepMeSignedIn) onNodeWithText("Keep me signed in").performClick()
    onNodeWithText("Sign in").performClick()
}

fun <A : Activity> ActivityScenario<A>.activity(): A {
    var result: A? = null
    onActivity { result = it }
    return result!!
}
