/*
 * Drives a video call end to end through BackendRule and a GatewayRule built on the same backend
 * stub. The test grants camera and microphone, signs in, picks Spanish and launches the call
 * screen with the intent the app started. It then waits for the gateway to see the media token of
 * the newest backend session before the backend reports an interpreter's acceptance. The order
 * matters: the acceptance is sent only after the app has connected. At the end the remote video is
 * sized on screen and the gateway records the call as answered.
 */
package com.ralvafen.ralvafen

import android.Manifest
import android.app.Application
import android.graphics.Point
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.GatewayRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.view.VideoCallActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A video call from the launcher: the interpreter who accepts calls the app, which answers and shows the video. */
@RunWith(RobolectricTestRunner::class)
class InterpreterCallTest {
    @get:Rule val backend = BackendRule()
    /**
     * Shares the backend rule's stub, so sessions the backend creates and connections the gateway
     * sees refer to the same calls.
     */
    @get:Rule val gateway = GatewayRule(backend.stub)
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun interpretersCallIsAnsweredWithVideo() {
        // Granted before the shell starts, so the call screen can open camera and microphone
        // without a permission prompt.
        shadowOf(context() as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        compose.signedIn {
            compose.onNodeWithText("Spanish").performClick()
            // compose.started returns the intent the app fired for VideoCallActivity, and
            // relaunching it as a scenario gives the test a handle on that activity.
            ActivityScenario.launch<VideoCallActivity>(compose.started(VideoCallActivity::class.java)).use { call ->
                compose.waitFor { gateway.stub.isConnected(mediaToken()) }
                // Sent only once the gateway holds the media token, so the acceptance reaches an
                // app that is already connected.
                backend.stub.interpreterAccepts()
                // Remote video dimensions appear only after media flows, so this wait gets 20
                // seconds instead of the default.
                compose.waitFor(20_000) { call.activity().videoDimensions[VideoSurface.Endpoint.REMOTE] != null }
                // The 640x480 frame is sized within the others container (411 wide), keeping its ratio.
                assertEquals(Point(411, 308), call.activity().videoDimensions[VideoSurface.Endpoint.REMOTE])
                // single() also asserts that exactly one call went through the gateway.
                assertEquals("ANSWERED", gateway.stub.calls().single()["status"])
            }
        }
    }

    /**
     * Reads the media token of the last session in the backend snapshot; with no sessions,
     * lastOrNull yields null and so does the token.
     */
    private fun mediaToken(): String? {
        val sessions = backend.stub.snapshot()["sessions"] as List<*>
        return (sessions.lastOrNull() as Map<*, *>?)?.get("media_token") as String?
    }
}
