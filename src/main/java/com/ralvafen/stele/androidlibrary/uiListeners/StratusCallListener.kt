/*
 * Declares the callbacks through which call setup, session changes, network state, chat, media
 * toggles and conference updates reach an implementing UI object. Every object and string
 * parameter is nullable, so each implementation must handle null for them; only the Boolean and
 * Int parameters always carry a value.
 */
package com.ralvafen.stele.androidlibrary.uiListeners

import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.ralvafen.stele.androidlibrary.data.entity.CallType
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.stele.androidlibrary.logging.CallEndedBy

interface StratusCallListener {
    fun initializeSurfaces(phone: Phone?, userLeg: UserLeg?)
    fun joinCall()
    fun onCallCreated(userLeg: UserLeg?, call: Call?, phone: Phone?)
    fun onCallEnded(callEndedBy: CallEndedBy?)
    fun onTransfer()
    /**
     * Gets both the initial and the new CallType, so an implementation can compare the two; either
     * may be null.
     */
    fun onSessionTransition(initialSessionType: CallType?, sessionType: CallType?)
    fun onQueueUnAvailable()
    fun onResumeSessionNotFound()
    fun onError(message: String?)
    fun onSuspendService(message: String?, ivvrUrl: String?)
    fun onPlayIvvr(h264Url: String?, ivvrMessage: String?)
    fun onRequeue(toLanguage: String?, ivvrUrl: String?)
    fun ssoCallInProgress()
    fun onConnectionLossParticipant(message: String?)
    fun onRemoteRefreshAttempt()
    fun onNetworkGone()
    fun onNetworkResume()
    fun onSessionChat(message: String?)
    fun setCameraOrientation(isUsingFrontFacingCamera: Boolean)
    fun muteSound(isMuted: Boolean)
    fun muteVideo(isMuted: Boolean)
    fun muteRemoteVideo(isMuted: Boolean)
    fun onPSTNLegAdded()
    fun onPSTNLegRemoved()
    fun onConferenceStarted()
    fun updateConferenceCallParticipantsNumber(number: Int)
    fun onCallQualityChanged(quality: Int)
}
