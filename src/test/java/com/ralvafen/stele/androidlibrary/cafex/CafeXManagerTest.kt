package com.ralvafen.stele.androidlibrary.cafex

import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener
import com.mivotor.fcsdk.android.phone.impl.LocalMediaManager
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.testing.GatewayRule
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.view.widgets.DialPadWidget
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

/** The calling SDK driven by the app's CafeXManager, against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class CafeXManagerTest {
    @get:Rule val gateway = GatewayRule()
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Set by the listener for each created call. Tests wait for it to become non-null, and one
     * test resets it to null to wait for a second call.
     */
    private var created: Call? = null
    private var createdLeg: UserLeg? = null
    /**
     * Address of every reported leg, in order, so an extra report left over from a failed call
     * would show up here.
     */
    private val createdLegs = mutableListOf<String>()
    private var phone: Phone? = null
    /**
     * Each onCameraOrientationChanged flag, in the order reported.
     */
    private val orientations = mutableListOf<Boolean>()

    /**
     * Each call builds a new manager with the same recording listener; these tests check none of
     * the no-op callbacks.
     */
    private fun manager() = CafeXManager(appConf(), context()).apply {
        setCafeXListener(object : CafeXListener {
            override fun onCallCreated(userLeg: UserLeg, call: Call, phone: Phone) {
                created = call
                createdLeg = userLeg
                createdLegs.add(userLeg.callAdress)
                this@CafeXManagerTest.phone = phone
            }
            override fun onIncomingCall(call: Call) {}
            override fun initLocalSurfaces(phone: Phone, userLeg: UserLeg) {}
            override fun onCallQualityChanged(quality: Int) {}
            override fun onError(error: String) {}
            override fun onCameraOrientationChanged(isChange: Boolean) { orientations.add(isChange) }
        })
    }

    /** Calls a conference leg the gateway reaches and waits until the call is in progress. */
    private fun outgoingCall(manager: CafeXManager): Call {
        // Without this party the gateway can't reach the address, and the dial fails.
        gateway.stub.addParty("sip:cv-1@sip.stub.local")
        manager.initializeUCAndCallUser("media-out", UserLeg("cv-1@sip.stub.local", "CV"))
        compose.waitFor { created != null }
        return created!!
    }

    /** Cameras as the platform lists them, by id and the way each faces. */
    private fun cameras(vararg facing: Pair<String, Int>) {
        // Robolectric's CameraManager lists no cameras until they are added here, each with its
        // LENS_FACING value.
        val cameras = shadowOf(context().getSystemService(CameraManager::class.java))
        for ((id, lens) in facing) {
            val c = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, lens)
            cameras.addCamera(id, c)
        }
    }

    /** Whether the SDK's capturer faces front, as it mirrors the preview. */
    private fun usingFrontCamera() = LocalMediaManager::class.java.getDeclaredMethod("isUsingFrontCamera")
        .apply { isAccessible = true }.invoke(LocalMediaManager.getInstance()) as Boolean

    @Test
    fun outgoingConferenceCallIsInProgress() {
        val call = outgoingCall(manager())
        // The leg is given without a scheme: the gateway records the dialled address with sip:,
        // while the listener's leg keeps the address as given.
        assertEquals("sip:cv-1@sip.stub.local", gateway.stub.call(call.callId)!!["address"])
        assertEquals("cv-1@sip.stub.local", createdLeg!!.callAdress)
    }

    @Test
    fun dialPadKeysSendDtmf() {
        val call = outgoingCall(manager())
        // The pad is built on the application context wrapped in the app theme, as there is no
        // activity here.
        val pad = DialPadWidget(ContextThemeWrapper(context(), R.style.Theme_RalvaFen))
        pad.setCallObject(call)
        pad.findViewById<View>(R.id.btn1).performClick()
        pad.findViewById<View>(R.id.btnPound).performClick()
        // Keys reach the gateway in press order, so pressing 1 then # reads as "1#".
        compose.waitFor { gateway.stub.call(call.callId)!!["dtmf"] == "1#" }
    }

    @Test
    fun videoMuteStopsThePreviewAndTheCameraSwitchIsReported() {
        // Back camera listed first and front second.
        cameras("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)
        val manager = manager()
        outgoingCall(manager)
        manager.toggleCamera(true)
        manager.toggleCamera(false)
        // Each toggle is reported once, with the opposite of the flag passed: true gives false and
        // false gives true.
        assertEquals(listOf(false, true), orientations)
        manager.enableLocalVideo(false)
        // The preview as the app makes it: its listener hears of the first frame's size.
        val sizes = CopyOnWriteArrayList<Point>()
        // A 1x1 preview surface whose listener adds one entry to sizes for each frame size change.
        val preview = phone!!.createVideoSurface(context(), Point(1, 1), object : VideoSurfaceListener {
            override fun onFrameSizeChanged(width: Int, height: Int, endpoint: VideoSurface.Endpoint, videoSurface: VideoSurface) { sizes.add(Point(width, height)) }
            override fun onSurfaceRenderingStarted(videoSurface: VideoSurface) {}
        })
        phone!!.setPreviewView(preview)
        // Gives frames half a second to arrive, then runs what they posted to the main looper;
        // with local video off, none may reach the preview.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Point>(), sizes)
        // Turning local video back on makes frames reach the preview, which the size callback then
        // shows.
        manager.enableLocalVideo(true)
        compose.waitFor { sizes.isNotEmpty() }
    }

    @Test
    fun callsStartOnTheFrontCameraAndToggleToTheRear() {
        // Front camera listed first here, back second.
        cameras("0" to CameraCharacteristics.LENS_FACING_FRONT, "1" to CameraCharacteristics.LENS_FACING_BACK)
        val manager = manager()
        outgoingCall(manager)
        // usingFrontCamera reads the SDK capturer's private isUsingFrontCamera by reflection; the
        // call starts on the front camera.
        compose.waitFor { usingFrontCamera() }
        manager.toggleCamera(true)
        compose.waitFor { !usingFrontCamera() }
    }

    @Test
    fun aFailedCallIsNotReportedWithTheNextOne() {
        // A DebugTree sends Timber's output to android Log, which ShadowLog records, so the
        // "onDialFailed" message can be waited on.
        Timber.plant(Timber.DebugTree())
        val manager = manager()
        // No party is registered for nobody, so this dial fails.
        manager.initializeUCAndCallUser("media-out", UserLeg("nobody@sip.stub.local", "Nobody"))
        compose.waitFor { ShadowLog.getLogs().any { it.msg == "onDialFailed" } }
        gateway.stub.addParty("sip:cv-1@sip.stub.local")
        // The party is registered only now, and callUsers reuses the session started above.
        manager.callUsers(UserLeg("cv-1@sip.stub.local", "CV"))
        compose.waitFor { created != null }
        // Only the second leg was reported; the failed dial never reached onCallCreated.
        assertEquals(listOf("cv-1@sip.stub.local"), createdLegs)
    }

    @Test
    fun aCallBeforeANewSessionStartsWaitsForIt() {
        val manager = manager()
        outgoingCall(manager)
        // Ends the call along with the media-out session.
        manager.endAllCalls(true)
        created = null
        // callUsers follows at once, before the new session has finished starting; the check below
        // shows the call waits for it.
        manager.initializeUC("media-next")
        manager.callUsers(UserLeg("cv-1@sip.stub.local", "CV"))
        compose.waitFor { created != null }
        // The gateway records which session the call went out on: the new one, not media-out.
        assertEquals("media-next", gateway.stub.call(created!!.callId)!!["sessionId"])
    }

    @Test
    fun endingClosesTheCallAndTheSession() {
        val manager = manager()
        val call = outgoingCall(manager)
        manager.endAllCalls(true)
        // The gateway marks the session ended asynchronously, so the test waits for that before
        // the other checks.
        compose.waitFor { gateway.stub.isEnded("media-out") }
        assertEquals("ENDED", gateway.stub.call(call.callId)!!["status"])
        assertEquals(false, gateway.stub.isConnected("media-out"))
        // The SDK's phone holds no calls once they are ended.
        assertEquals(emptyList<Call>(), phone!!.currentCalls)
    }
}
