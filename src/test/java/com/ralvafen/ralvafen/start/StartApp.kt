/*
 * Starts the app from its launcher intent on the login screen and signs in as alice. It then
 * launches the main screen that the login started and saves a full-window PNG of each screen once
 * its expected text shows.
 */
package com.ralvafen.ralvafen.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.signIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): starts the backend stand-in and the app
 * from its launcher as a user would, signs in a seeded user, and saves each screen it shows as a
 * PNG under app/target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // The launcher intent opens LoginActivity; "Continue" appearing means the username step
        // has drawn.
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            compose.waitFor { compose.shown("Continue") }
            save(login.activity(), "1-login")
            // Signing in makes the app start MainActivity, which Robolectric only records;
            // started() returns that intent for launching.
            compose.signIn("alice", "Alice-pass-1")
            ActivityScenario.launch<MainActivity>(compose.started(MainActivity::class.java)).use { shell ->
                compose.waitFor { compose.shown("Spanish") }
                // "Spanish" is a language button, so its presence means the languages list has
                // loaded.
                save(shell.activity(), "2-languages")
            }
        }
    }

    private fun save(activity: Activity, name: String) {
        // Lets pending Compose work finish first, so the picture matches the settled screen.
        compose.waitForIdle()
        val view = activity.window.decorView
        // Sized to the window's decor view. A view that is not laid out yet has width or height 0,
        // and createBitmap throws for those.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Relative to the working directory of the run, and made absolute so the printed path is
        // the full one.
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile!!.mkdirs()
        // PNG is lossless, so compress ignores the quality value 100.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $file")
    }
}
