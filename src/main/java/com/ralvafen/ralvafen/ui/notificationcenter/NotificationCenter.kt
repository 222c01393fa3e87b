/*
 * Shows the notification list to a logged-in user and sends anyone else to the login screen,
 * closing itself. While it lives, it registers a broadcast helper whose callback tells the view
 * model to fetch again, and it unregisters that helper in onDestroy. The screen is drawn from the
 * view model's state and a width class worked out from the current window. Its close action goes
 * back, or opens the main or login screen when nothing lies beneath it in the task.
 */
package com.ralvafen.ralvafen.ui.notificationcenter

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.window.layout.WindowMetricsCalculator
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.notificationcenter.components.NotificationCenterScreen
import com.ralvafen.ralvafen.ui.notificationcenter.util.NotificationBroadcastUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class NotificationCenter : Hilt_NotificationCenter() {

    private val viewModel: NotificationCenterViewModel by viewModels()

    @Inject
    lateinit var appConf: AppConf

    /**
     * Set only on the logged-in path, so it stays null after a redirect to login.
     */
    private var notificationBroadcastUtil: NotificationBroadcastUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hilt injects appConf during super.onCreate, so this check has to stay after that call.
        if (appConf.isUserLogin.not()) {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes this screen from the back stack, so going back from the login
            // screen does not return here.
            finish()
        } else {
            // The view model is made here, before the first composition: its first fetch writes
            // the list's state from another thread, a write lost on a state made inside a
            // composition that has not been applied yet.
            viewModel.notificationList
            // Refetch the list whenever a notification broadcast arrives
            notificationBroadcastUtil = NotificationBroadcastUtil(this) {
                viewModel.fetchNotifications()
            }.also {
                it.register()
            }
            setContent {
                AmnInterpretingTheme {
                    val windowSizeClass = windowSizeClass()
                    NotificationCenterScreen(
                        windowWidthSizeClass = windowSizeClass,
                        viewModel = viewModel
                    ) {
                        // With no activity below this one, going back would leave the app, so a
                        // start screen is opened instead. Login is checked again because it may
                        // have changed while this screen was open.
                        if (isTaskRoot) {
                            startActivity(
                                if (appConf.isUserLogin) {
                                    Intent(this@NotificationCenter, MainActivity::class.java)
                                } else {
                                    Intent(this@NotificationCenter, LoginActivity::class.java)
                                }
                            )
                            finish()
                        } else {
                            onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the window's pixel width to dp and buckets it. For example, 1080 px at density
     * 2.625 gives about 411 dp, which is Compact; 700 dp would be Medium, and 840 dp or more
     * Expanded.
     */
    private fun windowSizeClass(): WindowWidthSizeClass {
        val metrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val width = metrics.bounds.width()

        val density = resources.displayMetrics.density
        val dpWidth = width / density
        return when {
            dpWidth < 600f -> WindowWidthSizeClass.Compact
            dpWidth < 840f -> WindowWidthSizeClass.Medium
            else -> WindowWidthSizeClass.Expanded
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses ?. because nothing was registered if onCreate redirected to login.
        notificationBroadcastUtil?.unRegister()
    }
}
