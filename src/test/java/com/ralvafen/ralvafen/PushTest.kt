/*
 * Tests the Firebase messaging service directly, built through Robolectric after a real sign-in,
 * with messages carrying their JSON under the data key "default". The token callback must register
 * a device at the backend. A notification-change message both broadcasts locally and posts a
 * notification that opens the notification center. Announcements and auth-token-invalid messages
 * are then checked against the posted count and sign-in state. The steps are ordered: signing out
 * through a matching token changes where later notifications lead.
 */
package com.ralvafen.ralvafen

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import com.google.firebase.messaging.RemoteMessage
import com.ralvafen.ralvafen.model.fcm.FcmListenerService
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.signIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenter
import com.ralvafen.ralvafen.util.NotificationBroadcastReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Push: the token is registered with the backend; data messages as Firebase would deliver them. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Wraps the JSON the way the service reads it, under a single "default" data entry.
     */
    private fun message(json: String) = RemoteMessage.Builder("sender@fcm.googleapis.com").addData("default", json).build()

    @Test
    fun tokenAndMessagesWhileTheAppIsInTheBackground() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use {
            compose.signIn("alice", "Alice-pass-1")
            compose.started(MainActivity::class.java)
        }
        // Built outside any activity, as if Firebase had started it while the app is in the
        // background.
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        // Registering the new token is asynchronous, so the test polls the backend's device list.
        compose.waitFor { (backend.stub.snapshot()["devices"] as List<*>).isNotEmpty() }

        var refreshed = false
        LocalBroadcastManager.getInstance(context()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { refreshed = true }
        }, IntentFilter("LONOTIFICATIONCHANGE"))
        val notifications = shadowOf(context().getSystemService(NotificationManager::class.java))
        service.onMessageReceived(message("""{"action_type":"LONOTIFICATIONCHANGE","timestamp":"2026-12-16T10:00:00Z","max_delay_secs":1}"""))
        compose.waitFor { refreshed }
        // Only one notification exists at this point, and its tap opens the notification center.
        assertEquals(NotificationCenter::class.java.name,
            shadowOf(notifications.allNotifications.single().contentIntent).savedIntent.component!!.className)

        service.onMessageReceived(message("""{"action_type":"ANNOUNCEMENT","message":"Closed on Friday"}"""))
        service.onMessageReceived(message("""{"action_type":"ANNOUNCEMENT","title":"Holiday","message":"Closed on Friday"}"""))
        service.onMessageReceived(message("""{"action_type":"AUTHTOKENINVALID","token":"another-session"}"""))
        // Of the three messages, together they add one notification, and the token that does not
        // match the session neither posts a notification nor signs out.
        assertEquals(2, notifications.size())
        // Confirms that the mismatched token left the user signed in.
        assertTrue(appConf().isUserLogin)

        // A token equal to the current session id ends the session.
        service.onMessageReceived(message("""{"action_type":"AUTHTOKENINVALID","token":"${appConf().getSessionId()}"}"""))
        assertFalse(appConf().isUserLogin)
        // The notification under id 1 is the sign-out notice; its tap goes through a broadcast
        // receiver, not straight to an activity.
        val unauthorized = shadowOf(notifications.getNotification(1).contentIntent)
        assertTrue(unauthorized.isBroadcastIntent)
        assertEquals(NotificationBroadcastReceiver::class.java.name, unauthorized.savedIntent.component!!.className)

        // Signed out, a notification change opens the login screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS)
        service.onMessageReceived(message("""{"action_type":"LONOTIFICATIONCHANGE","timestamp":"2026-12-16T10:05:00Z","max_delay_secs":1}"""))
        // After this message, two notifications in the tray target LoginActivity.
        assertEquals(2, notifications.allNotifications.count {
            shadowOf(it.contentIntent).savedIntent.component!!.className == LoginActivity::class.java.name
        })
    }
}
