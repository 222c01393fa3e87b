/*
 * Turns call-manager events into LiveData for a video-call screen, and turns screen actions into
 * call-manager requests. The init block registers this object as the manager's call listener, so
 * every override below runs as a callback and publishes its result through postValue. The screen
 * must start or resume a call through one of the enqueue or resume methods, because that sets
 * callType, which later callbacks read. A private callState records how far the session has got
 * (connecting, joined, requeued, suspended, queue unavailable, SSO prompt ignored). It decides
 * where onCallEnded navigates, whether IVVR media is shown and whether checkIfCallStarted cancels
 * the call.
 */
package com.ralvafen.ralvafen.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.BackgroundManager
import com.ralvafen.stele.androidlibrary.CallManager
import com.ralvafen.stele.androidlibrary.data.entity.CallType
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import com.ralvafen.stele.androidlibrary.uiListeners.StratusCallListener
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

class VideoCallViewModel @Inject constructor(
    private val stratusApplication: Application,
    private val stratusCallManager: CallManager,
    private val appConf: AppConf
) :
    ViewModel(), StratusCallListener {

    /**
     * Set by enQueue, enqueueOPI, enqueueSupportCall or resumeCall; initializeSurfaces,
     * onConferenceStarted and onCallEnded read it, and reading it before any of those runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callType: CallType
    /**
     * Becomes true in onConferenceStarted and is passed into the Requeue alert.
     */
    private var isConferenceCall: Boolean = false
    /**
     * Last current session type recorded by onSessionTransition; starting at null lets the first
     * transition out of VIDEO_CALL be reported.
     */
    private var sessionType: CallType? = null
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Updated by updateConferenceCallParticipantsNumber and read when a PSTN leg is added.
     */
    private var participantsNumber = 1
    /**
     * Kept in step by the setCameraOrientation callback and handed to toggleCamera by
     * switchCamera.
     */
    private var isFrontFacingCameraBeingUsed: Boolean = true

    /**
     * Starts at IVVR, switches to IN_CALL in joinCall and returns to IVVR on requeue.
     */
    var viewState: MutableLiveData<ViewState> = MutableLiveData(ViewState.IVVR)
    var userDetails: MutableLiveData<Map<String, String>> = MutableLiveData(emptyMap())
    val navAction: MutableLiveData<NavAction> by lazy { MutableLiveData<NavAction>() }
    /**
     * Read from appConf once at construction; onCallQualityChanged posts quality only while this
     * is true.
     */
    val isVideoQualityIsShown: MutableLiveData<Boolean> =
        MutableLiveData(appConf.isVideoQualityIndicatorOn)
    val chatMessage: MutableLiveData<ChatMessage> by lazy { MutableLiveData(ChatMessage.NoMessage) }
    val activeAlert: MutableLiveData<Alert> by lazy { MutableLiveData(Alert.None) }
    val infoMessage: MutableLiveData<InfoMessage> by lazy { MutableLiveData(InfoMessage.None) }
    val showDialPad: MutableLiveData<DialPad> by lazy { MutableLiveData(DialPad.None) }
    val remoteVideoMuted: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val videoMuted: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val showNetworkError: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val callQuality: MutableLiveData<Int> by lazy { MutableLiveData() }
    val ivvrDisplayInfo: MutableLiveData<IvvrDisplayInfo> by lazy { MutableLiveData() }

    val localVideoSurfaceState: MutableLiveData<LocalVideoSurfaceState> by lazy { MutableLiveData() }
    val removeVideoSurfaceState: MutableLiveData<RemoteVideoSurfaceState> by lazy { MutableLiveData() }
    val localVideoVisibility: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * Starts at CONNECTING; changed only by joinCall, onRequeue, onSuspendService,
     * onQueueUnAvailable, cancelSsoOngoingCallDialog and the test helper.
     */
    private var callState = CallState.CONNECTING

    init {
        Timber.d("VideoIndication is turned ${if (isVideoQualityIsShown.value == true) "ON" else "OFF"}")
        // After this, the manager's events arrive through the override methods below.
        stratusCallManager.addStratusCallListener(this)
    }

    fun prepareUserDetails() {

        // Labels carry their own trailing colon; a missing userId shows as an empty string.
        userDetails.value = mapOf(
            "Username:" to (appConf.userId ?: ""),
            "App Version:" to MyAppBuildConfig.versionName,
            "OS System:" to MyAppBuildConfig.osVersion,
            "Device Type:" to MyAppBuildConfig.deviceType
        )
    }

    fun enQueue(languagePk: Int, languageName: String) {
        // callType is assigned before the manager call so that callbacks fired by the request
        // already see it.
        this.callType = CallType.VIDEO_CALL
        stratusCallManager.enQueue(languagePk, languageName)
    }

    fun enqueueOPI() {
        this.callType = CallType.OPI_CALL
        stratusCallManager.enQueueOPI()
    }

    fun enqueueSupportCall() {
        this.callType = CallType.SUPPORT_CALL
        stratusCallManager.enQueueSupportCall()
    }

    fun resumeCall(callType: CallType) {
        this.callType = callType
        stratusCallManager.resumeCall()
    }

    fun switchToSsoCall() {
        // Leaves callType unchanged, so it keeps the value from an earlier enqueue or resume.
        stratusCallManager.resumeCall(true)
    }

    fun cancelSsoOngoingCallDialog() {
        // With this state, checkIfCallStarted returns without ending the call.
        callState = CallState.SSO_ONGOING_CALL_IGNORE
    }

    fun toggleVideoMuted() {
        stratusCallManager.toogleVideoMuted()
    }

    fun sendEndCall(endedBy: CallEndedBy = CallEndedBy.CLIENT()) {
        stratusCallManager.sendEndCall(endedBy)
    }

    fun switchCamera() {
        // Passes the current orientation flag; the manager reports the new one back through
        // setCameraOrientation.
        stratusCallManager.toggleCamera(isFrontFacingCameraBeingUsed)
    }

    fun refreshCall() {
        // The refresh dialog is posted before the refresh is attempted.
        activeAlert.postValue(Alert.RefreshDialog)
        stratusCallManager.attemptRefresh()
    }

    override fun setCameraOrientation(isFrontCamera: Boolean) {
        isFrontFacingCameraBeingUsed = isFrontCamera
    }

    //region Call State Handling
    override fun initializeSurfaces(phone: Phone?, userLeg: UserLeg?) {
        // A QueUnavailable alert stays visible; any other alert is cleared once surfaces are
        // ready.
        if (callState != CallState.QUEUE_UNAVAILABLE) activeAlert.postValue(Alert.None)
        // OPI and support calls show the dial pad and hide local video; video calls keep the
        // default layout.
        when (callType) {
            CallType.OPI_CALL -> {
                showDialPad.postValue(DialPad.Showing)
                localVideoVisibility.postValue(false)
            }
            CallType.SUPPORT_CALL -> {
                showDialPad.postValue(DialPad.Showing)
                localVideoVisibility.postValue(false)
            }
            else -> {}
        }
        // No local surface is posted when phone is null.
        if (phone != null) {
            localVideoSurfaceState.postValue(
                LocalVideoSurfaceState.Visible(
                    phone,
                    appConf.userId ?: ""
                )
            )
        }
    }

    override fun onCallQualityChanged(quality: Int) {
        if (isVideoQualityIsShown.value == true) {
            callQuality.postValue(quality)
        }
    }

    override fun onCallCreated(userLeg: UserLeg?, call: Call?, phone: Phone?) {
        Timber.e("OnCallStarted")
        // The remote surface needs all three objects, but the muted flag is posted anyway and
        // defaults to false when userLeg is null.
        if (userLeg != null && call != null && phone != null) {
            removeVideoSurfaceState.postValue(RemoteVideoSurfaceState.Visible(userLeg, call, phone))
        }
        remoteVideoMuted.postValue(userLeg?.isVideoMuted ?: false)
    }

    override fun muteSound(isMuted: Boolean) {
        Timber.d("stratus:muteSound")
    }

    override fun muteVideo(isMuted: Boolean) {
        videoMuted.postValue(isMuted)
    }

    override fun muteRemoteVideo(isMuted: Boolean) {
        remoteVideoMuted.postValue(isMuted)
    }

    override fun onError(message: String?) {
        Timber.e(message)
    }

    override fun onQueueUnAvailable() {
        callState = CallState.QUEUE_UNAVAILABLE
        activeAlert.postValue(Alert.QueUnavailable)
    }

    override fun onTransfer() {
        activeAlert.postValue(Alert.Transferring)
    }

    override fun onPlayIvvr(h264Url: String?, ivvrMessage: String?) {
        // IVVR media is accepted only before the call is joined, or again after a requeue or
        // suspend moves callState off IN_CALL; a null URL is dropped, but a null message is
        // allowed.
        if (callState != CallState.IN_CALL) {
            if (h264Url != null) {
                ivvrDisplayInfo.postValue(IvvrDisplayInfo(h264Url, ivvrMessage))
            }
        }
    }

    override fun onConferenceStarted() {
        Timber.d("stratus:onConferenceStarted")
        when (callType) {
            // Audio-only call types keep local video off once the conference starts.
            CallType.OPI_CALL, CallType.SUPPORT_CALL -> stratusCallManager.enableLocalVideo(false)
            else -> {
            }
        }
        isConferenceCall = true
    }

    override fun onCallEnded(callEndedBy: CallEndedBy?) {
        // Only a joined call leads to transfer, feedback or main screen; ending in any other state
        // goes to the main screen, or to CallEndedInBackground when the app is backgrounded.
        when (callState) {
            CallState.IN_CALL -> {
                if (callEndedBy is CallEndedBy.TRANSFERRED) {
                    navAction.postValue(NavAction.CallTransferred(callEndedBy.uiMessage))
                } else {
                    // Support calls skip the feedback screen.
                    if (callType == CallType.SUPPORT_CALL) {
                        navAction.postValue(NavAction.LoadMainActivity)
                    } else {
                        navAction.postValue(NavAction.LoadFeedbackActivity)
                    }
                }
            }
            else -> {
                if (BackgroundManager.get(stratusApplication).isInBackground) {
                    navAction.postValue(NavAction.CallEndedInBackground)
                } else {
                    navAction.postValue(NavAction.LoadMainActivity)
                }
            }
        }
    }

    override fun updateConferenceCallParticipantsNumber(number: Int) {
        participantsNumber = number
        Timber.d("stratus:numParticipants = %s", participantsNumber)
        // A count of zero ends the call only after joinCall, so a zero reported while CONNECTING
        // does nothing.
        if (participantsNumber == 0 && callState == CallState.IN_CALL) {
            stratusCallManager.sendEndCall(CallEndedBy.CLIENT())
        }
    }

    override fun onPSTNLegAdded() {
        // Local video is shown only above two participants: 3 gives true, 2 gives false.
        val pstnFoundGtFewParticipants = participantsNumber > 2
        showDialPad.postValue(DialPad.Showing)
        localVideoVisibility.postValue(pstnFoundGtFewParticipants)
    }

    override fun onPSTNLegRemoved() {
        showDialPad.postValue(DialPad.None)
    }

    override fun joinCall() {
        viewState.postValue(ViewState.IN_CALL)
        activeAlert.postValue(Alert.None)
        callState = CallState.IN_CALL
    }

    //endregion

    //region Suspend/Requeue
    override fun onRequeue(toLanguage: String?, url: String?) {
        Timber.i("stratus:requeue $toLanguage")
        // Leaving IN_CALL lets onPlayIvvr show queue media again, and the view returns to IVVR.
        callState = CallState.REQUEUED
        viewState.postValue(ViewState.IVVR)
        activeAlert.postValue(Alert.Requeue(toLanguage, isConferenceCall))
        url?.let { ivvrDisplayInfo.postValue(IvvrDisplayInfo(it, null)) }
    }

    override fun onSuspendService(
        message: String?,
        url: String?
    ) {
        Timber.d("onServiceSuspended")
        callState = CallState.SUSPENDED
        // A null message becomes an empty banner text.
        activeAlert.postValue(Alert.SuspendBanner(message ?: ""))
        url?.let { ivvrDisplayInfo.postValue(IvvrDisplayInfo(it, null)) }
    }

    override fun onSessionChat(message: String?) {
        // Both null and empty text map to NoMessage.
        chatMessage.postValue(if (message.isNullOrEmpty()) ChatMessage.NoMessage else ChatMessage.Message(message))
    }

    override fun onRemoteRefreshAttempt() {
        activeAlert.postValue(Alert.RefreshDialog)
    }

    override fun onNetworkGone() {
        showNetworkError.postValue(true)
    }

    override fun onNetworkResume() {
        showNetworkError.postValue(false)
    }

    override fun onResumeSessionNotFound() {
        infoMessage.postValue(InfoMessage.ResumeSessionNotFound)
    }

    override fun onSessionTransition(initialSessionType: CallType?, currentSessionType: CallType?) {
        Timber.d("Session transition $initialSessionType to $currentSessionType")
        // Only transitions that start from VIDEO_CALL and differ from the last recorded type pass;
        // for example, VIDEO_CALL to OPI_CALL posts FinalCallActionToAudio once, and a repeat is
        // ignored because sessionType is now OPI_CALL.
        if (CallType.VIDEO_CALL == initialSessionType && currentSessionType != sessionType) {
            when (currentSessionType) {
                CallType.OPI_CALL,
                CallType.CSR -> infoMessage.postValue(InfoMessage.FinalCallActionToAudio)

                else -> {
                    Timber.d("Session transition is not supported $initialSessionType to $currentSessionType")
                }
            }
            // Recorded even for unsupported types, so the same unsupported transition is not
            // logged twice.
            sessionType = currentSessionType
        }
    }

    override fun ssoCallInProgress() {
        activeAlert.postValue(Alert.SsoOngoingCall)
    }

    override fun onConnectionLossParticipant(message: String?) {
        // A null message becomes empty text.
        infoMessage.postValue(InfoMessage.ConnectionLossMessage(message ?: ""))
    }

    fun checkIfCallStarted() {
        // Only CONNECTING cancels the call; IN_CALL, REQUEUED and SUSPENDED match no branch and do
        // nothing.
        when {
            callState == CallState.SSO_ONGOING_CALL_IGNORE -> return
            callState == CallState.QUEUE_UNAVAILABLE -> return
            callState == CallState.CONNECTING -> stratusCallManager.sendEndCall(CallEndedBy.CANCELLED())
        }
    }

    //endregion
    fun infoMessageDismissed() {
        // Reads the current value, which does not yet reflect a postValue still pending; only a
        // dismissed connection-loss message clears the copy stored in appConf.
        if (infoMessage.value is InfoMessage.ConnectionLossMessage) {
            appConf.connectionLossMessage = null
        }
        infoMessage.postValue(InfoMessage.None)
    }

    override fun onCleared() {
        super.onCleared()
        // The manager releases its resources when this ViewModel is destroyed.
        stratusCallManager.releaseResources()
        compositeDisposable?.clear()
    }

    enum class CallState {
        CONNECTING,
        IN_CALL,
        REQUEUED,
        SUSPENDED,
        QUEUE_UNAVAILABLE,
        SSO_ONGOING_CALL_IGNORE
    }

    //region for testing
    fun setupTestSessionState(
        callState: CallState = CallState.CONNECTING,
        participantsNumber: Int = 1,
        isConferenceCall: Boolean = false,
        isRemoteVideoMuted: Boolean = false,
        isFrontFacingCameraBeingUsed: Boolean = true
    ) {
        // Sets private state directly; remoteVideoMuted is set synchronously through value, so
        // this must run on the main thread.
        this.callState = callState
        this.participantsNumber = participantsNumber
        this.isConferenceCall = isConferenceCall
        this.remoteVideoMuted.value = isRemoteVideoMuted
        this.isFrontFacingCameraBeingUsed = isFrontFacingCameraBeingUsed
    }


}
