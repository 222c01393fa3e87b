package com.ralvafen.stele.androidlibrary.cafex

import android.graphics.Color
import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.ContextThemeWrapper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.testing.GatewayRule
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.view.widgets.DialPadWidget
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.VideoFrame

/** The calling SDK driven by the app's CafeXManager, against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class CafeXManagerTest {
    @get:Rule val gateway = GatewayRule()
    @get:Rule val compose = createEmptyComposeRule()
    private var incoming: Call? = null
    private var created: Call? = null
    private var phone: Phone? = null

    private fun manager() = CafeXManager(appConf(), context()).apply {
        setCafeXListener(object : CafeXListener {
            override fun onCallCreated(userLeg: UserLeg, call: Call, phone: Phone) {
                created = call
                this@CafeXManagerTest.phone = phone
            }
            override fun onIncomingCall(call: Call) { incoming = call }
            override fun initLocalSurfaces(phone: Phone, userLeg: UserLeg) {}
            override fun onCallQualityChanged(quality: Int) {}
            override fun onError(error: String) {}
            override fun onCameraOrientationChanged(isChange: Boolean) {}
        })
    }

    /** Calls a conference leg the gateway reaches and waits until the call is in progress. */
    private fun outgoingCall(manager: CafeXManager): Call {
        gateway.stub.addParty("sip:cv-1@sip.stub.local")
        manager.initializeUCAndCallUser("media-out", UserLeg("cv-1@sip.stub.local", "CV"))
        compose.waitFor { created != null }
        return created!!
    }

    @Test
    fun incomingCallIsAnswered() {
        val manager = manager()
        manager.initializeUC("media-in")
        compose.waitFor { gateway.stub.isConnected("media-in") }
        val id = gateway.stub.placeCall("media-in", "terp1", "Tina Terp")
        compose.waitFor { incoming != null }
        assertEquals("terp1", incoming!!.remoteAddress)
        manager.answerCall(incoming!!, UserLeg("sip:in-2@sip.stub.local", "IN"))
        compose.waitFor { created == incoming }
        assertEquals("ANSWERED", gateway.stub.call(id)!!["status"])
    }

    @Test
    fun outgoingConferenceCallIsInProgress() {
        val call = outgoingCall(manager())
        val atGateway = gateway.stub.call(call.callId)!!
        assertEquals("sip:cv-1@sip.stub.local", atGateway["address"])
        assertEquals("ANSWERED", atGateway["status"])
    }

    @Test
    fun dialPadKeysSendDtmf() {
        val call = outgoingCall(manager())
        val pad = DialPadWidget(ContextThemeWrapper(context(), R.style.Theme_RalvaFen))
        pad.setCallObject(call)
        pad.findViewById<View>(R.id.btn1).performClick()
        pad.findViewById<View>(R.id.btnPound).performClick()
        compose.waitFor { gateway.stub.call(call.callId)!!["dtmf"] == "1#" }
    }

    @Test
    fun videoMuteAndCameraSwitchReachTheCamera() {
        val cameras = shadowOf(context().getSystemService(CameraManager::class.java))
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val c = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera(id, c)
        }
        val manager = manager()
        outgoingCall(manager)
        val preview = Preview()
        phone!!.setPreviewView(preview)
        compose.waitFor { preview.color == FRONT }
        manager.toggleCamera(true)
        compose.waitFor { preview.color == BACK }
        manager.enableLocalVideo(false)
        Thread.sleep(200)
        val frames = preview.frames
        Thread.sleep(300)
        assertEquals(frames, preview.frames)
        manager.enableLocalVideo(true)
        compose.waitFor { preview.frames > frames }
    }

    @Test
    fun endingClosesTheCallAndTheSession() {
        val manager = manager()
        val call = outgoingCall(manager)
        manager.endAllCalls(true)
        compose.waitFor { gateway.stub.isEnded("media-out") }
        assertEquals("ENDED", gateway.stub.call(call.callId)!!["status"])
        assertEquals(false, gateway.stub.isConnected("media-out"))
        assertEquals(emptyList<Call>(), phone!!.currentCalls)
    }

    /** A preview that notes the frames the camera sends it and their colour (the camera stand-in's mark). */
    private class Preview : VideoSurface(context()) {
        @Volatile var frames = 0
        @Volatile var color = 0
        override fun onFrame(frame: VideoFrame) {
            color = frame.buffer.javaClass.getDeclaredField("color").apply { isAccessible = true }.getInt(frame.buffer)
            frames++
        }
        override fun setEndpoint(endpoint: Endpoint) {}
        override fun setDimensions(dimensions: Point) {}
        override fun destroy() {}
    }

    private companion object {
        val FRONT = Color.rgb(40, 90, 160)
        val BACK = Color.rgb(40, 130, 70)
    }
}
