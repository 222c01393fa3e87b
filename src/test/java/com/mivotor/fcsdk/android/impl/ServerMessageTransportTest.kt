/*
 * Both tests run under Robolectric against the stub held by GatewayRule. The first drives
 * ServerMessageTransport directly and inspects the frames the stub recorded and sent. The second
 * goes through the object from UCFactory.createUc and checks its listener callbacks. The compose
 * rule is used only for waitFor, which blocks until a condition holds.
 */
package com.mivotor.fcsdk.android.impl

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.mivotor.fcsdk.android.uc.UCFactory
import com.mivotor.fcsdk.android.uc.UCListener
import com.ralvafen.ralvafen.testing.GatewayRule
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.waitFor
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session transport's rules: multipart framing both ways, and its retry schedule. */
@RunWith(RobolectricTestRunner::class)
class ServerMessageTransportTest {
    @get:Rule val gateway = GatewayRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun longMessagesTravelInOrderedParts() {
        // Listener callbacks add entries while the test thread reads them, so a copy-on-write list
        // is used.
        val received = CopyOnWriteArrayList<JSONObject>()
        var opened = false
        val transport = ServerMessageTransport(URI(gateway.stub.url()))
        transport.setListener(object : ServerMessageTransportListener {
            override fun onTransportOpened() { opened = true }
            override fun onServerMessage(message: JSONObject) { received.add(message) }
            override fun onTransportRetry(attempt: Int, delayMillis: Int) {}
            override fun onTransportFailed() {}
        })
        transport.open()
        compose.waitFor { opened }
        // Serialized, the message is 37 characters of JSON before this 800-character id plus 2
        // closing ones, which is the 839 checked below.
        val id = "s".repeat(800)
        transport.sendServerMessage(JSONObject().put("type", "SESSION_START").put("sessionId", id))
        compose.waitFor { received.any { it.getString("type") == "SESSION_STARTED" } }
        // 839 characters, over 700: parts 1/2 and 2/2 of at most 500.
        assertEquals(listOf("1/2", "2/2"), gateway.stub.frames().map { JSONObject(it).let { p -> "${p["multipartID"]}/${p["finalMultipartID"]}" } })

        fun part(n: Int, of: Int, content: String) =
            gateway.stub.sendFrame(id, JSONObject().put("type", "MULTIPART").put("multipartID", n).put("finalMultipartID", of).put("content", content).toString())
        part(1, 3, "{\"type\":\"A")
        part(3, 3, "\"}") // out of sequence: dropped
        part(1, 3, "{\"type\":\"B\",\"x\":\"") // part 1 starts again
        // Joined, the restarted parts read {"type":"B","x":"y"}, so the fragment from the first
        // part 1 must have been thrown away.
        part(2, 3, "y")
        part(3, 3, "\"}")
        compose.waitFor { received.any { it.getString("type") == "B" } }
        // The abandoned A sequence delivers nothing at all.
        assertEquals(listOf("SESSION_STARTED", "B"), received.map { it.getString("type") })
        assertEquals("y", received.last().getString("x"))
        transport.close()
    }

    @Test
    fun dropsAreRetriedOnScheduleUntilTheSessionIsLost() {
        val events = CopyOnWriteArrayList<String>()
        val uc = UCFactory.createUc(context(), "media-r", emptyList(), object : UCListener {
            override fun onSessionStarted() { events.add("started") }
            override fun onSessionNotStarted() { events.add("not started") }
            override fun onConnectionLost() { events.add("lost") }
            override fun onConnectionRetry(attempt: Int, delayMillis: Long) { events.add("retry $attempt $delayMillis") }
            override fun onConnectionReestablished() { events.add("back") }
            override fun onGenericError(errorMessage: String, reason: String) {}
            override fun onSystemFailure() {}
        })!!
        uc.startSession()
        compose.waitFor { "started" in events }
        // The stub keeps accepting connections, so one retry after 500 ms reconnects.
        gateway.stub.dropConnections()
        compose.waitFor { "back" in events }
        // With the stub stopped, each retry fails. Delays double from 500 to 4000 ms and then stay
        // there, and after attempt 7, about 19.5 s of waiting, the session is reported lost; hence
        // the longer step below.
        gateway.stub.stop()
        compose.waitFor(stepMillis = 500) { "lost" in events }
        // The attempt count starts at 1 again after the reconnection.
        assertEquals(listOf("started", "retry 1 500", "back", "retry 1 500", "retry 2 1000", "retry 3 2000",
            "retry 4 4000", "retry 5 4000", "retry 6 4000", "retry 7 4000", "lost"), events)
    }
}
