/*
 * Drives the call screen end to end against the BackendRule server. inCall signs alice in, taps a
 * language or footer button and hands each test body the VideoCallActivity the app started. Each
 * test scripts the backend through backend.stub (accept, chat, requeue, transfer, end) and
 * inspects it through currentSession and snapshot, while views are read by resource id on the
 * activity. Tests that end a call capture the PostQuestionActivity intent inside inCall and launch
 * it after inCall returns, when the call scenario is already closed. accepted is the shared step
 * that waits for the session, has the interpreter accept and waits for the in-call layout.
 */
package com.ralvafen.ralvafen

import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.exoplayer2.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.context
import com.afollestad.materialdialogs.DialogAction
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.press
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.shownDialog
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.callfeedback.PostQuestionActivity
import com.ralvafen.ralvafen.view.VideoCallActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Video calls from the languages screen against the backend stand-in playing the interpreter. */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /** The stand-in sends no heartbeats of its own: the tests send each one. */
    @Before fun heartbeatsFromTheTestsOnly() = backend.stub.setHeartbeatMillis(0)

    /** Signs in as alice, taps [button] and runs [block] on the call screen the app starts. */
    private fun inCall(
        button: String = "Spanish",
        open: (MainActivity) -> Unit = {},
        block: (ActivityScenario<VideoCallActivity>) -> Unit
    ) = compose.signedIn { main ->
        open(main.activity())
        // The button may not be composed yet after sign-in, so it is waited for, up to 10 000 ms,
        // before the click.
        compose.waitUntil(10_000) { compose.shown(button) }
        compose.onNodeWithText(button).performClick()
        // compose.started returns the intent the click launched; use closes the scenario once
        // block returns, even when it throws.
        ActivityScenario.launch<VideoCallActivity>(compose.started(VideoCallActivity::class.java)).use(block)
    }

    /** Alice's call as the backend keeps it (its legs, resume attempts, ...). */
    private fun session() = (backend.stub.snapshot()["sessions"] as List<*>).single() as Map<*, *>

    /**
     * Looks the view up through activity() on each call, so a test always reads the activity the
     * scenario currently holds.
     */
    private fun ActivityScenario<VideoCallActivity>.view(id: Int): View = activity().findViewById(id)

    @Test
    fun startVideoCallAndWait() = inCall { call ->
        compose.waitFor { (call.view(R.id.ivvrMessageTextView) as TextView).text.startsWith("Please hold") }
        // The hold video's URI comes from the player's current media item; each !! fails the test
        // if the player, item or configuration is not set yet.
        val ivvr = (call.view(R.id.videoView) as PlayerView).player!!.currentMediaItem!!.localConfiguration!!.uri
        assertEquals("${backend.url}/files/hold.mp4", ivvr.toString())
        val session = backend.stub.currentSession("alice")!!
        assertEquals("Spanish", (session["to_language"] as Map<*, *>)["name"])
        // While waiting, the session's status_flag is 0 and the in-call layout stays gone.
        assertEquals(0, session["status_flag"])
        assertEquals(View.GONE, call.view(R.id.inCallLayout).visibility)
    }

    @Test
    fun interpreterAcceptsAndTheCallShows() = inCall { call ->
        accepted(call)
        // After accept the pre-IVVR questions must be gone; requeueThenQueueUnavailable checks
        // that they come back.
        assertEquals(View.GONE, call.view(R.id.preIvvrQuestions).visibility)
    }

    @Test
    fun endCallThenSubmitFeedback() {
        // Filled inside inCall and launched only after it returns, once the call scenario has been
        // closed.
        var feedback: Intent? = null
        inCall { call ->
            val id = accepted(call)
            call.view(R.id.endBtn).performClick()
            feedback = compose.started(PostQuestionActivity::class.java)
            // Ending the call must remove alice's session on the backend and store its id as
            // lastSvenSessionId for the feedback form.
            assertEquals(null, backend.stub.currentSession("alice"))
            assertEquals(id, appConf().lastSvenSessionId)
        }
        ActivityScenario.launch<PostQuestionActivity>(feedback).use {
            compose.waitUntil(10_000) { compose.shown("Tap to select answer") }
            // The first "Tap to select answer" opens the purpose choices, and Emergency is picked
            // there.
            compose.onAllNodesWithText("Tap to select answer")[0].performClick()
            compose.onNodeWithText("Emergency").performClick()
            // Submitting while the rating is still empty must be refused with the
            // mandatory-questions message.
            compose.onNodeWithText("Submit").performClick()
            compose.waitUntil { compose.shown("You need to provide answers for all mandatory questions") }
            // The rating bar sits centred under its title: tap its fifth star.
            val title = compose.onNodeWithText("How would you rate your interpreter? *").fetchSemanticsNode().boundsInRoot
            // The tap lands 88 dp right of the title's centre and 24 dp below its bottom, in root
            // coordinates; a change to the bar's size or spacing needs these offsets changed.
            compose.onAllNodes(isRoot())[0].performTouchInput { click(Offset(title.center.x + 88.dp.toPx(), title.bottom + 24.dp.toPx())) }
            compose.onNodeWithText("Submit").performClick()
            compose.started(MainActivity::class.java)
            val answers = (backend.stub.snapshot()["answers"] as List<*>).single() as Map<*, *>
            // Both answers reach the backend as strings: the fifth star as "5.0" and Emergency as
            // call_purpose "22".
            assertEquals(mapOf("interpreter_rating" to "5.0", "call_purpose" to "22"), answers["answers"])
        }
    }

    /** Answers that can't be posted (the server is gone) stay on the form with the error. */
    @Test
    fun unpostedAnswersStayOnTheForm() {
        var feedback: Intent? = null
        inCall { call ->
            accepted(call)
            call.view(R.id.endBtn).performClick()
            feedback = compose.started(PostQuestionActivity::class.java)
        }
        ActivityScenario.launch<PostQuestionActivity>(feedback).use { screen ->
            compose.waitUntil(10_000) { compose.shown("Tap to select answer") }
            compose.onAllNodesWithText("Tap to select answer")[0].performClick()
            compose.onNodeWithText("Emergency").performClick()
            val title = compose.onNodeWithText("How would you rate your interpreter? *").fetchSemanticsNode().boundsInRoot
            compose.onAllNodes(isRoot())[0].performTouchInput { click(Offset(title.center.x + 88.dp.toPx(), title.bottom + 24.dp.toPx())) }
            // The backend is stopped only after the form is filled, so loading the questions
            // succeeds and only the post fails.
            backend.stub.stop()
            compose.onNodeWithText("Submit").performClick()
            compose.waitFor { compose.shown("Please check your network connection and try again.") }
            // The form must stay open and start nothing, leaving the answers in place for another
            // try.
            assertFalse(screen.activity().isFinishing)
            assertNull(nextStartedActivity())
        }
    }

    /**
     * Returns the id the backend gives the accepted session, for tests that compare it with what
     * the app stored.
     */
    private fun accepted(call: ActivityScenario<VideoCallActivity>): Int {
        // Waits until the app's session exists on the backend before the interpreter accepts it.
        compose.waitFor { backend.stub.currentSession("alice") != null }
        val id = backend.stub.interpreterAccepts()
        compose.waitFor { call.view(R.id.inCallLayout).visibility == View.VISIBLE }
        return id
    }

    @Test
    fun inCallControls() = inCall { call ->
        accepted(call)
        backend.stub.interpreterChats("Hello from Maria")
        compose.waitFor { (call.view(R.id.chatTextView) as TextView).text == "Hello from Maria" }
        // Clearing the chat must hide the chat view, not just empty its text.
        backend.stub.interpreterClearsChat()
        compose.waitFor { call.view(R.id.chatTextView).visibility == View.GONE }
        call.view(R.id.videoButton).performClick()
        compose.waitFor { call.view(R.id.videoSurfaceOwnPlaceholder).visibility == View.VISIBLE }
        // Muting one's own video must reach the backend; single fails unless there is exactly one
        // CL leg.
        compose.waitFor { (session()["legs"] as List<*>).map { it as Map<*, *> }.single { it["type"] == "CL" }["is_video_muted"] == true }
        call.view(R.id.refreshBtn).performClick()
        // The refresh button must bring up a dialog, which shownDialog waits for.
        compose.shownDialog()
        // A tap on the call hides the controls, the next shows them.
        val controls = call.view(R.id.buttonContainer)
        call.view(R.id.videoSurfaceOthersContainer).performClick()
        // Hidden controls are slid down, so a positive translationY means hidden and 0f means
        // shown again.
        compose.waitFor { controls.translationY > 0f }
        call.view(R.id.videoSurfaceOthersContainer).performClick()
        compose.waitFor { controls.translationY == 0f }
        // Every 5th heartbeat on the socket is answered with a presence ping (the chat marks where the 4th has been read).
        repeat(4) { backend.stub.sendHeartbeat() }
        backend.stub.interpreterChats("After four heartbeats")
        compose.waitFor { (call.view(R.id.chatTextView) as TextView).text == "After four heartbeats" }
        // Checked only once the chat shows, so any ping caused by the first four heartbeats would
        // already be in the snapshot.
        assertEquals(emptyList<Any>(), backend.stub.snapshot()["presence"])
        backend.stub.sendHeartbeat()
        compose.waitFor { (backend.stub.snapshot()["presence"] as List<*>).isNotEmpty() }
        // A MAX request must raise the voice-call stream of the device's AudioManager to that
        // stream's maximum.
        backend.stub.interpreterAdjustsVolume("MAX")
        val audio = context().getSystemService(AudioManager::class.java)
        compose.waitFor { audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) }
    }

    @Test
    fun requeueThenQueueUnavailable() = inCall { call ->
        accepted(call)
        backend.stub.connectionLoss("Maria lost her connection.")
        // The connection-loss message must appear in the snack bar exactly as the backend sent it.
        compose.waitFor { (call.view(R.id.snackBar) as TextView).text == "Maria lost her connection." }
        backend.stub.interpreterRequeues()
        // Requeueing brings back the pre-IVVR questions that are shown while waiting.
        compose.waitFor { call.view(R.id.preIvvrQuestions).visibility == View.VISIBLE }
        backend.stub.queueUnavailable()
        val dialog = compose.shownDialog()
        assertEquals("Queue Unavailable", dialog.titleView.text)
        // Confirming the Queue Unavailable dialog must return to the main screen.
        dialog.press(DialogAction.POSITIVE)
        compose.started(MainActivity::class.java)
    }

    @Test
    fun opiCallFromTheFooter() = inCall("Call by phone") { call ->
        compose.waitFor { call.view(R.id.inCallLayout).visibility == View.VISIBLE }
        // The phone button starts a session of type 6 without a video button; no accept is
        // scripted, yet the in-call layout must show.
        assertEquals(6, backend.stub.currentSession("alice")!!["session_type"])
        assertEquals(View.GONE, call.view(R.id.videoButton).visibility)
    }

    @Test
    fun interpreterEndsGoesToFeedbackWhichCanBeSkipped() {
        var feedback: Intent? = null
        inCall { call ->
            accepted(call)
            // A dropped interpreter leg must end the call and open feedback, as the end button
            // does.
            backend.stub.interpreterLegDropped()
            feedback = compose.started(PostQuestionActivity::class.java)
        }
        ActivityScenario.launch<PostQuestionActivity>(feedback).use {
            compose.waitUntil(10_000) { compose.shown("Skip") }
            compose.onNodeWithText("Skip").performClick()
            compose.started(MainActivity::class.java)
            // Skipping must post no answers at all.
            assertEquals(emptyList<Any>(), backend.stub.snapshot()["answers"])
        }
    }

    @Test
    fun cancelWhileWaiting() = inCall { call ->
        compose.waitFor { backend.stub.currentSession("alice") != null }
        call.view(R.id.cancelCallBtn).performClick()
        // Cancelling while waiting asks for confirmation; confirming must remove the session and
        // return to the main screen.
        compose.shownDialog().press(DialogAction.POSITIVE)
        compose.started(MainActivity::class.java)
        assertEquals(null, backend.stub.currentSession("alice"))
    }

    @Test
    fun networkDropsAndReturns() = inCall { call ->
        accepted(call)
        val cm = shadowOf(context().getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(7)
        // The app's registered callbacks are called directly with this network, as the
        // connectivity service would call them.
        cm.networkCallbacks.forEach { it.onLost(network) }
        compose.waitFor { call.view(R.id.network_waiting).visibility == View.VISIBLE }
        // Capabilities with INTERNET and VALIDATED count as back online and must hide the waiting
        // view.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        cm.networkCallbacks.forEach { it.onCapabilitiesChanged(network, online) }
        compose.waitFor { call.view(R.id.network_waiting).visibility == View.GONE }
        // Coming back online must make the app resume the session exactly once, counted by the
        // backend as resume_attempts, within 15 s.
        compose.waitFor(15_000) { session()["resume_attempts"] == 1 }
        assertEquals(View.VISIBLE, call.view(R.id.inCallLayout).visibility)
    }

    @Test
    fun resumeFromTheMainScreen() = inCall { call ->
        accepted(call)
        // Closing the call screen leaves the call running on the backend.
        call.close()
        // The app comes back to the languages screen while the call goes on: it offers to resume.
        val main = ActivityScenario.launch<MainActivity>(Intent(context(), MainActivity::class.java))
        // The predicate makes the wait match the Resume dialog, not just any dialog.
        compose.shownDialog { it.titleView.text == "Resume" }.press(DialogAction.POSITIVE)
        ActivityScenario.launch<VideoCallActivity>(compose.started(VideoCallActivity::class.java)).use { again ->
            compose.waitFor(15_000) { again.view(R.id.inCallLayout).visibility == View.VISIBLE }
        }
        // main was launched without use, so it is closed by hand.
        main.close()
    }

    /**
     * open navigates to the contact screen through the drawer before the Call US button there is
     * tapped.
     */
    @Test
    fun supportCallFromContact() = inCall("Call US", open = { compose.chooseInDrawer(it, R.id.contactFragment) }) { call ->
        compose.waitFor { call.view(R.id.inCallLayout).visibility == View.VISIBLE }
        // The support call is a session of type 3 and must show the user details panel.
        assertEquals(3, backend.stub.currentSession("alice")!!["session_type"])
        assertEquals(View.VISIBLE, call.view(R.id.userDetails).visibility)
        call.view(R.id.endBtn).performClick()
        compose.started(MainActivity::class.java)
    }

    @Test
    fun feedbackTimesOutWithoutPosting() {
        val clock = TestScheduler()
        // The computation scheduler is replaced by a TestScheduler so the feedback timeout fires
        // only when the clock is advanced; reset in finally so later tests get the real
        // schedulers.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            var feedback: Intent? = null
            inCall { call ->
                accepted(call)
                // The backend ends the call with status 4, and the app must open feedback.
                backend.stub.interpreterEnds(4)
                feedback = compose.started(PostQuestionActivity::class.java)
            }
            ActivityScenario.launch<PostQuestionActivity>(feedback).use {
                compose.waitUntil(10_000) { compose.shown("Submit") }
                // The enterprise's soft timeout (120 s) skips the questions without posting them.
                clock.advanceTimeBy(121, TimeUnit.SECONDS)
                // After the clock is advanced 121 s, the app must have left the form for the main
                // screen with nothing posted.
                compose.started(MainActivity::class.java)
                assertEquals(emptyList<Any>(), backend.stub.snapshot()["answers"])
            }
        } finally {
            RxJavaPlugins.reset()
        }
    }

    /** Status flags and legs as the call manager reads them from the session-updates socket. */
    @Test
    fun statusFlagAndLegRules() = inCall { call ->
        compose.waitFor { backend.stub.currentSession("alice") != null }
        // Connected with an IVVR pending (2) joins the call like connected (3).
        backend.stub.interpreterAccepts("alice", true)
        compose.waitFor { call.view(R.id.inCallLayout).visibility == View.VISIBLE }
        // Only the interpreter's (IN) leg drives the remote video placeholder.
        backend.stub.interpreterMutes("interpreter", null, true)
        compose.waitFor { call.view(R.id.videoSurfaceCustomerPlaceholder).visibility == View.VISIBLE }
        // Transferring (10) to an audio session tells the video caller so.
        backend.stub.interpreterTransfers(6)
        compose.waitFor { (call.view(R.id.snackBar) as TextView).text.startsWith("No video interpreters") }
        // Finalized (5) after the call was joined ends it to the feedback.
        backend.stub.interpreterEnds(5)
        // The test needs feedback to start after finalization; started waits for it.
        compose.started(PostQuestionActivity::class.java)
    }

    @Test
    fun ongoingCallElsewhereCanBeEnded() = inCall { first ->
        accepted(first)
        first.close()
        // A second call while the first goes on: the backend refuses it (400) and the app asks.
        ActivityScenario.launch<MainActivity>(Intent(context(), MainActivity::class.java)).use {
            // The wait is for two Spanish nodes, and the second one is tapped to start the new
            // call.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Spanish")).fetchSemanticsNodes().size == 2 }
            compose.onAllNodesWithText("Spanish")[1].performClick()
            ActivityScenario.launch<VideoCallActivity>(compose.started(VideoCallActivity::class.java)).use {
                // The negative button must end the ongoing call, after which the backend holds no
                // session for alice.
                compose.shownDialog { it.titleView.text == "Ongoing Call" }.press(DialogAction.NEGATIVE)
                compose.waitFor { backend.stub.currentSession("alice") == null }
            }
        }
    }
}
