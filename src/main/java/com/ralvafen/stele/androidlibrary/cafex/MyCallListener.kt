/*
 * Gives a CallListener whose callbacks all do nothing, so a subclass only overrides the events it
 * cares about.
 */
package com.ralvafen.stele.androidlibrary.cafex

import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.CallListener
import com.mivotor.fcsdk.android.phone.CallStatus
import com.mivotor.fcsdk.android.phone.CallStatusInfo

open class MyCallListener : CallListener {
    /**
     * This overload receives a CallStatusInfo and the next one receives a bare CallStatus, so a
     * subclass watching status changes must override whichever one its events arrive on.
     */
    override fun onStatusChanged(call: Call, callStatusInfo: CallStatusInfo) {

    }

    override fun onStatusChanged(call: Call, callStatus: CallStatus) {

    }

    /**
     * Dial and call failures are also ignored here, so they are silently dropped unless a subclass
     * overrides these callbacks.
     */
    override fun onDialFailed(call: Call, reason: String, callStatus: CallStatus) {

    }

    override fun onCallFailed(call: Call, reason: String, callStatus: CallStatus) {

    }

    override fun onInboundQualityChanged(call: Call, percentageOfPacketsLost: Int) {

    }

    override fun onRemoteMediaStream(call: Call) {}

    override fun onMediaChangeRequested(call: Call, audioChanged: Boolean, videoChanged: Boolean) {}

    override fun onRemoteDisplayNameChanged(call: Call, remoteDisplayName: String) {}

    override fun onRemoteHeld(call: Call) {}

    override fun onRemoteUnheld(call: Call) {}
}
