/*
 * Drives one call session for the client: it listens to a socket event stream, queues video, OPI,
 * support or resumed calls through svenCallService, and starts or answers media calls through
 * cafeXManager. Socket events and session-status flags move currentCallState through STARTED,
 * CONNECTED, IN_SESSION and DISCONNECTED, and the outcomes go to the single StratusCallListener.
 * RxJava subscriptions are gathered in compositeDisposable, while network monitoring and the
 * presence-ping timer run as coroutines under job. Construction registers the media listener and
 * subscribes to socket and network events at once. endCall disconnects the socket, reports how the
 * call ended at most once through the callEndedReported flag, ends the media calls and then
 * releases everything through releaseResources.
 */
package com.ralvafen.stele.androidlibrary

import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import com.ralvafen.networkerrorhandling.errorhandling.RetrofitException
import com.ralvafen.stele.androidlibrary.cafex.CafeXListener
import com.ralvafen.stele.androidlibrary.cafex.CafeXManagerInteractor
import com.ralvafen.stele.androidlibrary.data.SvenCallService
import com.ralvafen.stele.androidlibrary.data.entity.CallType
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.stele.androidlibrary.data.entity.request.InterpreterRequest
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Session
import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import com.ralvafen.stele.androidlibrary.logging.CallLogAggregator
import com.ralvafen.stele.androidlibrary.logging.NewRelicEventLogger
import com.ralvafen.stele.androidlibrary.uiListeners.StratusCallListener
import com.ralvafen.stele.androidlibrary.utils.SchedulerProvider
import com.ralvafen.stele.androidlibrary.websocket.SocketEvent
import com.ralvafen.stele.androidlibrary.websocket.SocketEventConnectionLoss
import com.ralvafen.stele.androidlibrary.websocket.SocketEventOidcResumeAttempt
import com.ralvafen.stele.androidlibrary.websocket.SocketEventSessionChatUpdate
import com.ralvafen.stele.androidlibrary.websocket.SocketEventSessionLeg
import com.ralvafen.stele.androidlibrary.websocket.SocketEventSessionUpdate
import com.ralvafen.stele.androidlibrary.websocket.SocketEventVolAdjustment
import com.ralvafen.stele.androidlibrary.websocket.SocketFlags
import com.ralvafen.stele.androidlibrary.websocket.SocketManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import timber.log.Timber

/**
 * Implements CallManager and is itself a CoroutineScope, so every launch inside it runs on
 * mainCoroutineDispatcher as a child of job. The init block starts work right away, so an instance
 * reacts to socket and network events as soon as it is built, before any enqueue or resume method
 * is called.
 */
class StratusCallManager(
    internal val cafeXManager: CafeXManagerInteractor,
    private val socketManager: SocketManager,
    private val connectivityProvider: ConnectivityProvider,
    private val svenCallService: SvenCallService,
    private val volumeManager: VolumeManager,
    internal val appConf: AppConf,
    private val authStateRetriever: AuthTokenRetriever,
    private val mainCoroutineDispatcher: CoroutineDispatcher,
    internal val schedulerProvider: SchedulerProvider
) : CallManager, CoroutineScope {

    companion object {
        /**
         * Period in milliseconds (15 s) of the tickFlow started after each successful presence
         * ping; the same value is also handed to PresencePingCollector.
         */
        internal const val PRESENCE_PING_SEND_INTERVAL = 15000L
        /**
         * Attempts counted by the socket retry handlers; the last one is not retried, so 5 gives
         * at most four retries, 1, 2, 4 and 8 s apart.
         */
        internal const val SOCKET_RETRY_LIMIT = 5
    }

    /**
     * Rebuilt from job and the dispatcher on every access. cancelChildren on it in
     * releaseResources cancels the launched coroutines but leaves job itself active, so later
     * launch calls still work.
     */
    override val coroutineContext: CoroutineContext
        get() = job + mainCoroutineDispatcher

    /**
     * Declared before the init block, so it is already set when initNetworkStateChange launches
     * from the constructor; Kotlin runs property initializers and init blocks in source order.
     */
    private val job = Job()
    /**
     * Collects every Rx subscription. releaseResources uses clear, which disposes them all but
     * still accepts later add calls.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Moves from STARTED to CONNECTED on the socket's onConnected event. It becomes IN_SESSION on
     * a connected session flag or a created media call, and DISCONNECTED on a disconnected or
     * finalized flag. endCall decisions and the conference setup both read it.
     */
    private var currentCallState: CallState = CallState.STARTED
    /**
     * Last session from onSessionUpdate; the leg-update handler reads its statusFlag before
     * sending joinCall.
     */
    private var currentSession: Session? = null
    /**
     * How the call ended, used when the end is reported. Network loss sets it to NETWORK_DROP and
     * network return resets it to INTERPRETER; queue unavailability and sendEndCall overwrite it.
     */
    internal var callEndedBy: CallEndedBy = CallEndedBy.INTERPRETER()
    private var uiListener: StratusCallListener? = null
    /**
     * Replaced only by setupTestState. It receives the start, the join, quality changes and the
     * end of the call.
     */
    private var callLogAggregator = CallLogAggregator(appConf)
    /**
     * Empty until a putCafeXToken response arrives in one of the enqueue methods. While it is
     * empty, attemptRefresh and the conference branch place no media call.
     */
    internal var sessionId: String = ""
    /**
     * Own leg id as a string, set from each onSessionLegUpdate. While it is null, the mute toggles
     * do nothing.
     */
    internal var sessionLegId: String? = null
    private var isConference = false
    /**
     * Zero means no session id has been seen yet. handleSessionUpdate keeps the first non-zero id,
     * and recordCallEndedEvent stores it in appConf.
     */
    private var svenSessionId = 0
    /**
     * Mirrors of the mute flags the server last reported for the own leg; the toggle methods send
     * their inverse.
     */
    private var isSoundMuted = false
    private var isVideoMuted = false
    /**
     * Subscription to socket events created by initSocket. Removing it from compositeDisposable
     * also disposes it, which endCall, onQUnavailable and onNetworkResume do.
     */
    private var socketDisposable: Disposable? = null
    /**
     * Holds the current enqueue or resume chain so onNetworkGone can dispose it.
     */
    private var callDisposable: Disposable? = null
    private var networkDisposable: Disposable? = null
    /**
     * Both jobs are launched in this scope; releaseResources cancels them through cancelChildren.
     */
    private var networkJob: Job? = null
    private var presencePingCheckerJob: Job? = null
    /**
     * Wall-clock milliseconds of the last successful presence ping. It is internal, so module code
     * such as the collector handed this manager can see it.
     */
    internal var lastPresencePingTime: Long? = null
    /**
     * First remote leg of type "CV" seen in a leg update. Once it is set, later leg updates stop
     * checking for it, and conference joins and refreshes call this leg.
     */
    private var conferenceVideoLeg: UserLeg? = null
    /**
     * Remote leg from the latest leg update that contained an own leg; attemptRefresh calls it
     * when no conference is active.
     */
    internal var sessionLeg: UserLeg? = null
    /**
     * Makes onNetworkGone and onNetworkResume act once per loss: a repeated gone signal or a
     * repeated resume signal is skipped.
     */
    private var isNetworkDisconnected = false
    /**
     * Set once the end has already been reported, by sendEndCall on a network drop or by an
     * enQueue failure; endCall's completion then skips recordCallEndedEvent and onCallEnded.
     */
    private var callEndedReported = false

    /**
     * Runs after the property initializers above, which these calls need: initSocket adds to
     * compositeDisposable and initNetworkStateChange launches under job. Clearing the end-call
     * time drops any value kept from an earlier call; recordCallEndedEvent sets it again when this
     * call ends.
     */
    init {
        initCafeX()
        initSocket()
        initNetworkStateChange()
        appConf.clearEndCallTime()
    }

    /**
     * Keeps a single listener, so a second call replaces the first. releaseResources sets it to
     * null, after which every UI callback is skipped.
     */
    override fun addStratusCallListener(stratusCallListener: StratusCallListener) {
        this.uiListener = stratusCallListener
    }

    /**
     * Each call creates a new subscription and overwrites socketDisposable; onNetworkResume
     * removes the old one before calling it.
     */
    private fun initSocket() {
        // retryWhen resubscribes according to InitSocketRetryHandler. Once the handler gives up,
        // the error reaches the last consumer and is only logged, and no further socket events are
        // handled. subscribeOn applies wherever it sits in the chain, so subscription happens on
        // io and handling on ui.
        socketDisposable = socketManager.events
            .retryWhen(InitSocketRetryHandler(SOCKET_RETRY_LIMIT, this))
            .observeOn(schedulerProvider.ui())
            .subscribeOn(schedulerProvider.io())
            .subscribe({ socketEvent ->
                Timber.d("SocketEvent:%s", socketEvent.event)
                // Events are dispatched by their name string, and names not listed are logged as
                // unhandled. An exception escaping a branch would end this whole subscription
                // through the error consumer; the try blocks below catch failed casts instead.
                when (socketEvent.event) {

                    "onError" -> {
                        Timber.d("ONERROR")
                    }
                    "onRequeue" -> {
                        Timber.i("stratus:REQUEUE")
                    }
                    "onSessionLegJoines" -> {
                        Timber.d("ONSESSIONLEGJOINED")
                    }
                    "onSessionLegDropped" -> {
                        Timber.d("ONSESSIONLEGDROPPED")
                        // A dropped leg ends the whole call, using whatever callEndedBy holds at
                        // that moment.
                        endCall()
                    }
                    "onSessionLegUpdate" -> {
                        Timber.d("ONSESSIONLEGUPDATE")
                        // After this statement, socketEvent is smart-cast to
                        // SocketEventSessionLeg; any other type throws here.
                        socketEvent as SocketEventSessionLeg
                        // getMe picks the own leg by appConf.svenUsername. When no leg matches,
                        // sessionLegId and sessionLeg stay as they were and the mute mirroring
                        // below is skipped.
                        val me = socketEvent.getMe(appConf.svenUsername)
                        me?.let {
                            sessionLegId = it.id.toString()
                            Timber.d("my leg id = %s", sessionLegId)

                            sessionLeg = SocketEventSessionLeg.getRemoteUserLeg(
                                socketEvent.legs,
                                appConf.svenUsername
                            )
                        }

                        // The participant count goes to the UI on every leg update, before any
                        // branch can return early.
                        val participantsNumber = SocketEventSessionLeg.getParticipantsNumber(socketEvent.legs)
                        uiListener?.updateConferenceCallParticipantsNumber(participantsNumber)
                        // With a leg reported by hasPSTNLeg, joinCall is sent only when a session
                        // is known, at most two participants are present and the session's
                        // statusFlag is connected. For example, three participants skip joinCall
                        // but still trigger onPSTNLegAdded.
                        if (socketEvent.hasPSTNLeg()) {
                            if (currentSession != null && participantsNumber <= 2) {
                                if (SocketFlags.SESSION_STATUS_CONNECTED == SocketFlags.getByValue(
                                        currentSession!!.statusFlag
                                    )
                                ) {
                                    uiListener?.joinCall()
                                }
                            }
                            uiListener?.onPSTNLegAdded()
                        } else {
                            uiListener?.onPSTNLegRemoved()
                        }

                        // Conference detection: the first remote "CV" leg is stored and the
                        // handler returns at once, so that event's own mute states are not
                        // applied. Later events do apply them.
                        if (conferenceVideoLeg == null) {
                            val tmpLeg = SocketEventSessionLeg.getRemoteUserLeg(
                                socketEvent.legs,
                                appConf.svenUsername
                            )
                            if (tmpLeg != null) {
                                if ("CV" == tmpLeg.type) {
                                    Timber.d("ONSESSIONLEGUPDATE TYPE_CONFERENCE")
                                    conferenceVideoLeg = tmpLeg
                                    Timber.d("changed to conference call")
                                    return@subscribe
                                }
                            }
                        }
                        // Applies the server-reported mute states of the own leg. The UI is told,
                        // the mirror flags are updated and local media is enabled with the
                        // inverse, so audioMuted true disables local audio. A null value leaves
                        // that side untouched.
                        me?.let {
                            it.audioMuted?.let { muteSound ->
                                uiListener?.muteSound(muteSound)
                                isSoundMuted = muteSound
                                cafeXManager.enableLocalAudio(!muteSound)
                            }
                            it.videoMuted?.let { muteVideo ->
                                uiListener?.muteVideo(muteVideo)
                                isVideoMuted = muteVideo
                                cafeXManager.enableLocalVideo(!muteVideo)
                            }
                        }
                        // Only a remote leg of type "IN" passes its video mute state to the UI as
                        // the remote video state.
                        SocketEventSessionLeg.getRemoteUserLeg(socketEvent.legs, appConf.svenUsername)
                            ?.let { interpretsLeg ->
                                if (interpretsLeg.type == "IN") {
                                    interpretsLeg.isVideoMuted?.let { muteVideo ->
                                        uiListener?.muteRemoteVideo(muteVideo)
                                    }
                                }
                            }
                    }
                    "onSessionUpdate" -> handleSessionUpdate(socketEvent)
                    "onQUnavailable" -> {
                        // Ends media calls and the socket directly rather than through endCall. No
                        // end event is recorded and onCallEnded is not sent; the UI gets
                        // onQueueUnAvailable instead.
                        Timber.d("ONQUEUEUNAVAILABLE")
                        cafeXManager.endAllCalls(true)
                        // remove also disposes the event subscription, so no further socket events
                        // reach this handler.
                        compositeDisposable.remove(socketDisposable!!)
                        socketManager.disconnect()
                            .subscribeOn(schedulerProvider.io())
                            .subscribe({ }, { Timber.e("socketManager.disconnect() ${it.message}") })
                            .apply { compositeDisposable.add(this) }
                        callEndedBy = CallEndedBy.QUEUE_UNAVAILABLE()
                        uiListener?.onQueueUnAvailable()
                    }
                    "onAttemptingResume" -> {
                        Timber.d("ONATTEMPTINGRESUME")
                        uiListener?.onRemoteRefreshAttempt()
                    }
                    "onConferenceLegJoined" -> {
                        Timber.d("ONCONFERENCELEGJOINED")
                        // Needs conferenceVideoLeg from an earlier onSessionLegUpdate, and the
                        // event is ignored without it. isConference lets the rest run at most
                        // once.
                        if (conferenceVideoLeg == null) {
                            return@subscribe
                        }
                        if (!isConference) {
                            Timber.d("ONCONFERENCELEGJOINED callUsers")
                            uiListener?.onConferenceStarted()
                            // endAllCalls gets true unless the state is CONNECTED, and its Boolean
                            // result picks the path: true uses initializeUCAndCallUser with
                            // sessionId, false uses only callUsers. isConference becomes true even
                            // when sessionId is still empty, and in that case no call is placed.
                            val conferenceCallCanBeStartedImmediately =
                                cafeXManager.endAllCalls(CallState.CONNECTED != currentCallState)
                            Timber.d("call conference video leg " + conferenceVideoLeg?.callAdress)
                            if (conferenceVideoLeg != null && sessionId.isNotEmpty()) {
                                if (conferenceCallCanBeStartedImmediately) {
                                    cafeXManager.initializeUCAndCallUser(
                                        sessionId,
                                        conferenceVideoLeg!!
                                    )
                                } else {
                                    cafeXManager.callUsers(conferenceVideoLeg!!)
                                }
                            }
                            isConference = true
                        }
                    }
                    "onChatMessageReceived" -> {
                        Timber.d("ONSESSIONCHAT")
                        try {
                            val sessionMessage = socketEvent as SocketEventSessionChatUpdate
                            // A missing chat or message is sent as an empty string, the same value
                            // onChatMessageCleared sends.
                            uiListener?.onSessionChat(sessionMessage.chat?.message ?: "")
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                    "onConnected" -> {
                        Timber.d("ONCONNECTED")
                        currentCallState = CallState.CONNECTED
                    }
                    "onChatMessageCleared" -> {
                        uiListener?.onSessionChat("")

                    }
                    "onPresencePing" -> {
                        // Each ping request from the socket sends one presence ping; only a
                        // successful one restarts the checker timer.
                        sendPresencePing()
                    }
                    "onVolumeAdjusted" -> {
                        Timber.i("Adjust volume")
                        try {
                            val volumeAdjustment = socketEvent as SocketEventVolAdjustment
                            // Volume changes only when adjustmentType is present and the event's
                            // leg id equals sessionLegId read as an Int; for example, "12" matches
                            // 12.
                            volumeAdjustment.volAdjustment.adjustmentType?.let { adjust ->
                                if (volumeAdjustment.volAdjustment.sessionLegId == sessionLegId?.toInt()) {
                                    volumeManager.adjustVolumeToLevel(
                                        adjustmentType = adjust
                                    )
                                }

                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                    "onDisconnected" -> {
                        Timber.d("ONDISCONNECTED")
                        // A dropped socket is reconnected through the retrying path; if that
                        // finally fails, connectWebSocket ends the call.
                        connectWebSocket(true)
                    }

                    "CONNECTION_LOSS" -> {
                        try {
                            val connectionLossData = socketEvent as SocketEventConnectionLoss
                            // The message is both shown and kept in appConf.connectionLossMessage.
                            uiListener?.onConnectionLossParticipant(connectionLossData.connectionLoss.message)
                            appConf.connectionLossMessage =
                                connectionLossData.connectionLoss.message
                            Timber.i("CONNECTIONLOSS ${connectionLossData.connectionLoss}")
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                    "OidcResumeAttempt" -> {
                        try {
                            val sessionKillEvent = socketEvent as SocketEventOidcResumeAttempt
                            // When this device's jti differs from the event's, the UI is told the
                            // call ended as TRANSFERRED. Only onCallEnded is sent, with no endCall
                            // and no recorded end event. Equal values leave the call untouched.
                            if (authStateRetriever.getJtiToken() != sessionKillEvent.jti) {
                                uiListener?.onCallEnded(
                                    callEndedBy = CallEndedBy.TRANSFERRED(
                                        sessionKillEvent.message
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                    else -> {
                        Timber.i("stratus: Unhandled event:%s", socketEvent.event)
                    }
                }
            }, { Timber.e(it) })
        compositeDisposable.add(socketDisposable!!)
    }

    /**
     * Stops everything this object started: the socket, network and call subscriptions, the
     * launched coroutines, the remaining Rx work and then the media manager. Afterwards uiListener
     * is null, so later callbacks reach no UI. endCall calls it as its last step.
     */
    override fun releaseResources() {
        socketDisposable?.dispose()
        networkDisposable?.dispose()
        uiListener = null
        callDisposable?.dispose()
        // Cancels networkJob and presencePingCheckerJob as children of job, while job itself stays
        // active.
        coroutineContext.cancelChildren(CancellationException("Stopped network monitoring (in call functionality)"))
        compositeDisposable.clear()
        cafeXManager.releaseResources()
    }

    /**
     * Handles one onSessionUpdate event. It keeps the session, reports a type transition and maps
     * the event's status flag to state changes and UI calls. It then plays the IVVR media for
     * every flag except DISCONNECTED.
     */
    private fun handleSessionUpdate(socketEvent: SocketEvent) {
        Timber.d("ON SESSION UPDATED")
        socketEvent as SocketEventSessionUpdate
        // Overwritten on each update, even with null; with null, nothing else in this method runs.
        currentSession = socketEvent.session
        currentSession?.let { session ->
            if (svenSessionId == 0) {
                svenSessionId = session.id
            }
            Timber.i("SessionId: $svenSessionId")
            val flag = socketEvent.flag
            Timber.d(session.toString())
            Timber.d("SESSION FLAG: %d", flag)

            // A transition is reported only when the two types differ and both ints map to a
            // CallType; an int with no mapping drops the report without a log.
            if (session.initialSessionType != session.sessionType) {
                val initialSessionType = CallType.fromInt(session.initialSessionType)
                val finalSessionType = CallType.fromInt(session.sessionType)

                if (initialSessionType != null && finalSessionType != null)
                    uiListener?.onSessionTransition(
                        initialSessionType,
                        finalSessionType
                    )

            }

            // The flag comes from the event, not from session.statusFlag.
            when (SocketFlags.getByValue(flag)) {
                SocketFlags.SESSION_STATUS_CONNECTED,
                SocketFlags.SESSION_STATUS_CONNECTED_PENDING_IVVR,
                SocketFlags.SESSION_STATUS_CONNECTED_PENDING_INTERPRETER_ANSWERS -> {
                    // Only STARTED or CONNECTED move to IN_SESSION, yet joinCall is sent for every
                    // connected flag whatever the state.
                    if ((currentCallState == CallState.STARTED ||
                                currentCallState == CallState.CONNECTED)
                    ) {
                        currentCallState = CallState.IN_SESSION
                    }

                    uiListener?.joinCall()
                }
                SocketFlags.SESSION_STATUS_DISCONNECTED,
                SocketFlags.SESSION_STATUS_FINALIZED -> {
                    // endCall runs only from CONNECTED or IN_SESSION. Setting DISCONNECTED
                    // afterwards makes a repeated disconnected or finalized flag skip it, and from
                    // STARTED the state changes without ending the call.
                    if (currentCallState == CallState.CONNECTED || currentCallState == CallState.IN_SESSION) {
                        endCall()
                    }
                    currentCallState = CallState.DISCONNECTED
                }

                SocketFlags.SESSION_STATUS_REQUEUED -> {
                    Timber.i("stratus:requeue")
                    // The language name and IVVR file may each be null when the session lacks
                    // them.
                    uiListener?.onRequeue(
                        session.toLanguage?.name,
                        session.currentIvvr?.h264File
                    )
                }

                SocketFlags.SESSION_STATUS_TRANSFERRING -> {
                    uiListener?.onTransfer()
                    Timber.i("stratus:transfer")
                }

                else -> {
                    Timber.i("Unmanaged socket flag")
                }
            }

            // Runs after the when, so FINALIZED, REQUEUED and unmanaged flags also trigger
            // onPlayIvvr; only DISCONNECTED skips it.
            if (SocketFlags.getByValue(flag) != SocketFlags.SESSION_STATUS_DISCONNECTED) {
                uiListener?.onPlayIvvr(session.currentIvvr?.h264File, session.currentIvvr?.message)
            }
        }
    }

    /**
     * Registers the listener through which cafeXManager reports media-call events. Most callbacks
     * only forward to uiListener, while onCallCreated and onCallQualityChanged also feed
     * callLogAggregator.
     */
    private fun initCafeX() {
        Timber.d("initCafeX")
        cafeXManager.setCafeXListener(object : CafeXListener {
            override fun onCallCreated(userLeg: UserLeg, call: Call, phone: Phone) {
                Timber.d("onCallCreated ${phone} $call, ${userLeg.callAdress}")
                // A created media call sets the state to IN_SESSION, sends onNetworkResume to the
                // UI, records the join and then sends joinCall.
                currentCallState = CallState.IN_SESSION
                uiListener?.onCallCreated(userLeg, call, phone)
                uiListener?.onNetworkResume()

                callLogAggregator.onCallJoined()
                Timber.e(currentCallState.toString())
                if (currentCallState == CallState.IN_SESSION) {
                    uiListener?.joinCall()

                }
            }

            override fun onIncomingCall(call: Call) {
                // An incoming call is answered only after the server's current legs have been
                // looked up.
                handleIncomingCall(call)
            }

            override fun onError(message: String) {
                Timber.e(message)
            }

            override fun onCallQualityChanged(quality: Int) {
                uiListener?.onCallQualityChanged(quality)
                callLogAggregator.onQualityChanged(quality)
            }

            override fun onCameraOrientationChanged(isUsingFrontFacingCamera: Boolean) {
                uiListener?.setCameraOrientation(isUsingFrontFacingCamera)
            }

            override fun initLocalSurfaces(phone: Phone, userLeg: UserLeg) {
                Timber.d("Init Surfaces $phone")
                uiListener?.initializeSurfaces(phone, userLeg)
            }
        })

        Timber.d("cafexManager initialized")
    }

    private fun initNetworkStateChange() {
        // Collects on mainCoroutineDispatcher until releaseResources cancels it;
        // NetworkStateCollector receives this manager.
        networkJob = launch {
            connectivityProvider.networkStateFlow()
                .collect(NetworkStateCollector(this@StratusCallManager))

        }
    }

    /**
     * On success the time is stored and the checker restarts. On failure only a log is written and
     * no timer is started.
     */
    private fun sendPresencePing() {
        val disposable = svenCallService.sendPresencePing()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                Timber.d("presence was sent")
                lastPresencePingTime = System.currentTimeMillis()
                startPresencePingTimer()
            }, { error ->
                Timber.e("sendPresencePing ${error.message}")
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Cancelling first keeps at most one checker running, and each successful ping starts a fresh
     * 15 s tickFlow.
     */
    private fun startPresencePingTimer() {
        presencePingCheckerJob?.cancel()
        presencePingCheckerJob = launch {
            tickFlow(PRESENCE_PING_SEND_INTERVAL)
                .collect(PresencePingCollector(this@StratusCallManager, PRESENCE_PING_SEND_INTERVAL))
        }
    }

    /**
     * Acts only after onNetworkGone. It resets the end cause, ends stale media calls, rebuilds the
     * socket subscription and resumes with reConnect true, so no new call start is logged. The
     * flag is cleared last.
     */
    internal fun onNetworkResume() {
        if (isNetworkDisconnected) {
            Timber.d("NETWORK IS BACK")
            callEndedBy = CallEndedBy.INTERPRETER()
            uiListener?.onNetworkResume()
            cafeXManager.endAllCalls(false)
            // The old subscription is removed, and thereby disposed, before initSocket overwrites
            // the field.
            socketDisposable?.let { compositeDisposable.remove(it) }
            initSocket()
            resumeCall(true)
            isNetworkDisconnected = false
        } else {
            Timber.d("Network wasn't lost, not need to resume the call. Skipping...")
        }
    }

    /**
     * Acts on the first loss only. It marks the end cause as NETWORK_DROP, tells the UI, disposes
     * the current enqueue or resume chain and ends the media calls.
     */
    internal fun onNetworkGone() {
        if (!isNetworkDisconnected) {
            Timber.d("NETWORK IS GONE")
            callEndedBy = CallEndedBy.NETWORK_DROP()
            uiListener?.onNetworkGone()
            callDisposable?.dispose()
            cafeXManager.endAllCalls(false)
            isNetworkDisconnected = true
        } else {
            Timber.d("Network was already lost, no need to disconnect CafeX. Skipping...")
        }
    }

    /**
     * Emits a growing counter: 360 at once, 720 after millis, and so on, adding 360 per tick.
     * takeWhile passes ticks while no more than 2×millis has passed since the flow started. With
     * 15000 ms, ticks at 0 s and 15 s pass, and the one at about 30 s passes only if it arrives
     * within 30000 ms. Ending the collection disposes the interval through awaitClose.
     */
    fun tickFlow(millis: Long): Flow<Int> = callbackFlow {
        var cTime = 0
        val currentTime = System.currentTimeMillis()

        val disposable = Observable.interval(millis, TimeUnit.MILLISECONDS)
            .startWith(0L)
            .timeInterval()
            .map {
                cTime += 360
                cTime
            }
            .takeWhile { (System.currentTimeMillis() - (currentTime + (millis * 2))) <= 0 }
            .subscribe { tick ->
                trySend(tick)
            }

        awaitClose {
            disposable.dispose()
        }
    }

    /**
     * Reports one call end. The aggregator goes first, then lastSvenSessionId and the end time in
     * appConf, then one logger event per cause carrying appConf.userId or "n/a". CANCELLED only
     * logs, and CRASHED and QUEUE_UNAVAILABLE record nothing.
     */
    private fun recordCallEndedEvent(callEndedBy: CallEndedBy) {
        // First: the aggregator clears the call summary, and the last session id with it.
        callLogAggregator.onCallEndedBy(callEndedBy)
        // Timber.e returns Unit, so for 0 the let result is non-null and the run block is skipped.
        // An id of 0 only logs, while 42 is stored as lastSvenSessionId.
        svenSessionId.takeIf { it == 0 }
            ?.let {
                Timber.e("NO SESSION_ID found.")
            } ?: run {
            appConf.lastSvenSessionId = svenSessionId
        }
        val fallbackUserNameIfOneNotFound = "n/a"
        appConf.putEndCallTime()
        when (callEndedBy) {
            is CallEndedBy.CLIENT -> {
                NewRelicEventLogger.recordCallEndedByClient(
                    svenSessionId,
                    appConf.userId ?: fallbackUserNameIfOneNotFound
                )
            }
            is CallEndedBy.INTERPRETER -> {
                NewRelicEventLogger.recordCallEndedByTerp(
                    svenSessionId,
                    appConf.userId ?: fallbackUserNameIfOneNotFound
                )
            }
            is CallEndedBy.CANCELLED -> Timber.d("Call request was cancelled")
            is CallEndedBy.NETWORK_DROP -> {
                NewRelicEventLogger.recordCallEndedByNetwork(
                    svenSessionId,
                    appConf.userId ?: fallbackUserNameIfOneNotFound
                )
            }
            is CallEndedBy.TRANSFERRED -> {
                NewRelicEventLogger.recordCallEndedByTransferredSSO(
                    svenSessionId,
                    appConf.userId ?: fallbackUserNameIfOneNotFound
                )
            }
            is CallEndedBy.CRASHED -> {}
            is CallEndedBy.QUEUE_UNAVAILABLE -> {}
        }
    }

    /**
     * Disconnects the socket first. The end report, endAllCalls(true) and releaseResources run
     * only when the disconnect completes; a disconnect error is only logged.
     */
    internal fun endCall() {
        Timber.d("endCall")
        socketDisposable?.let {
            // dispose socket otherwise there will be auto reconnect.
            compositeDisposable.remove(it)
        }
        socketManager.disconnect()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ },
                { Timber.e("socketManager.disconnect() ${it.message}") },
                {
                    Timber.d("endCall complete")
                    // Skipped when sendEndCall or enQueue has already reported this end.
                    if (!callEndedReported) {
                        recordCallEndedEvent(callEndedBy)
                        uiListener?.onCallEnded(callEndedBy)
                    }
                    cafeXManager.endAllCalls(true)
                    releaseResources()
                })
            .apply { compositeDisposable.add(this) }
    }

    /**
     * Fetches the current call and then its legs; HandleIncomingCallFindLeg maps them, with the
     * incoming call and this manager, to the leg handed to answerCall. Any error is only logged
     * and the call is left unanswered.
     */
    private fun handleIncomingCall(call: Call) {
        Timber.d("handleIncomingCall")
        svenCallService.getCurrentCall()
            .toObservable()
            .flatMap { svenCallService.getCurrentLegs() }
            .map(HandleIncomingCallFindLeg(call, this))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ localUserLeg ->
                if (null != localUserLeg) {
                    cafeXManager.answerCall(call, localUserLeg)
                }
            }, { Timber.e("handleIncomingCall ${it.message}") })
            .apply { compositeDisposable.add(this) }
    }

    /**
     * false connects once and ends the call on failure. true reconnects through
     * ConnectWebSocketRetryHandler first and ends the call once the retries give up.
     */
    private fun connectWebSocket(reConnect: Boolean) {
        Timber.d("connectWebSocket. Reconnect = $reConnect")
        Timber.e("WS isConnected():  ${socketManager.isConnected()}")
        if (!reConnect) {
            socketManager.connect()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    Timber.d("connectWebSocket success")
                }, {
                    Timber.e("connectWebSocket ${it.message}")
                    endCall()
                })
                .apply { compositeDisposable.add(this) }
        } else {
            socketManager.reConnect()
                .retryWhen(ConnectWebSocketRetryHandler(SOCKET_RETRY_LIMIT, this))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                }, {
                    Timber.e("reconnectWebSocket failed ${it.message}")
                    endCall()
                })
                .apply { compositeDisposable.add(this) }
        }
    }

    /**
     * Starts a video call for pk. It logs the start, then runs the enqueue, token and UC setup
     * chain on socket events while the socket connects through a second subscription.
     */
    override fun enQueue(pk: Int, languageName: String) {
        Timber.d("enQueue")
        callLogAggregator.onCallStarted(CallType.VIDEO_CALL, languageName)
        callDisposable = socketManager.events
            .takeUntil { EnQueueIsConnected(it) }
            .flatMap {
                svenCallService.enqueue(
                    InterpreterRequest(
                        pk,
                        if (appConf.preferredVideoResolution >= 0) appConf.preferredVideoResolution else null
                    )
                ).toFlowable()
            }
            .flatMap {
                svenCallService.putCafeXToken().toFlowable(BackpressureStrategy.BUFFER)
            }
            .flatMap {
                Timber.d("enQueue $it")
                // sessionId is set before initializeUC; conference joins and attemptRefresh depend
                // on it.
                sessionId = it.sessionId
                cafeXManager.initializeUC(it.sessionId)
                Flowable.just(it)
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
            }, {
                // An HTTP 400 only calls ssoCallInProgress and keeps the session. Any other error
                // ends the call, shows a suspend notice when the response is a suspend response,
                // and reports the end here.
                val exception = it as? RetrofitException
                if (exception?.response?.code() == 400) {
                    uiListener?.ssoCallInProgress()
                } else {
                    endCall()
                    Timber.e("enQueue ${it.message}")
                    if (exception != null && ErrorHandlerUtil.isSuspendResponse(exception)) {
                        ErrorHandlerUtil.getSuspendErrorMessageAndIvvrUrl(exception).also {
                            uiListener?.onSuspendService(it.first, it.second)
                        }
                    }
                    recordCallEndedEvent(callEndedBy)
                    uiListener?.onCallEnded(callEndedBy)
                    // With the flag set, endCall's completion does not report this end a second
                    // time.
                    callEndedReported = true
                }

            })

        // clearWSSession must complete before connect is subscribed, and a failure in either ends
        // the call.
        val socketDisposable = svenCallService.clearWSSession().andThen(socketManager.connect())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ Timber.d("socketManager.connect() success") }) {
                Timber.e("socketManager.connect() ${it.message}")
                endCall()
            }

        compositeDisposable.addAll(callDisposable, socketDisposable)
    }

    /**
     * Same shape as enQueue for an OPI call, but success also sends joinCall. A non-400 error does
     * not report the end itself; endCall's completion reports it.
     */
    override fun enQueueOPI() {
        Timber.d("enQueueOPI")
        callLogAggregator.onCallStarted(CallType.OPI_CALL)

        callDisposable = socketManager.events
            .takeUntil { EnQueueOpiIsConnected(it) }
            .flatMap { svenCallService.enqueueOPI().toFlowable() }
            .flatMap { svenCallService.putCafeXToken().toFlowable(BackpressureStrategy.BUFFER) }
            .flatMap {
                sessionId = it.sessionId
                cafeXManager.initializeUC(it.sessionId)
                Flowable.just(it)
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                Timber.d("enQueueOPI ${it.sessionId}")
                uiListener?.joinCall()
            }, {
                val exception = it as? RetrofitException
                if (exception?.response?.code() == 400) {
                    uiListener?.ssoCallInProgress()
                } else {
                    endCall()
                    Timber.e("enQueueOPI %s", it.message)
                    if (exception != null && ErrorHandlerUtil.isSuspendResponse(exception)) {
                        ErrorHandlerUtil.getSuspendErrorMessageAndIvvrUrl(exception)
                            .let { ivvrFileNameWithMessage ->
                                uiListener?.onSuspendService(
                                    ivvrFileNameWithMessage.first,
                                    ivvrFileNameWithMessage.second
                                )
                            }
                    }
                }
            })

        val socketDisposable = svenCallService.clearWSSession().andThen(socketManager.connect())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                Timber.d("socketManager.connect() success")
            }, {
                Timber.e("socketManager.connect() ${it.message}")
                endCall()
            })

        compositeDisposable.addAll(callDisposable, socketDisposable)
    }

    /**
     * Same chain for a support call. It is kept only in compositeDisposable and not in
     * callDisposable, so onNetworkGone does not dispose it. The local name shadows the
     * socketDisposable field.
     */
    override fun enQueueSupportCall() {
        Timber.d("enQueue Support Call")
        callLogAggregator.onCallStarted(CallType.SUPPORT_CALL)
        val socketDisposable = socketManager
            .events
            .takeUntil { EnQueueSupportCallIsConnected(it) }
            .flatMap { svenCallService.enqueueSupportCall().toFlowable() }
            .flatMap { svenCallService.putCafeXToken().toFlowable(BackpressureStrategy.BUFFER) }
            .flatMap {
                sessionId = it.sessionId
                cafeXManager.initializeUC(it.sessionId)
                Flowable.just(it)
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                Timber.d("enQueueSupportCall ${it.sessionId}")
                uiListener?.joinCall()
            }, {
                Timber.e("enQueueSupportCall %s", it.message)
                val exception = it as? RetrofitException
                if (exception?.response?.code() == 400) {
                    uiListener?.ssoCallInProgress()
                } else {
                    endCall()
                }
            })

        val socketConnectionDisposable =
            svenCallService.clearWSSession().andThen(socketManager.connect())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ Timber.d("socketManager.connect() success") }) {
                    Timber.e("socketManager.connect() ${it.message}")
                    endCall()
                }

        compositeDisposable.addAll(socketDisposable, socketConnectionDisposable)
    }

    /**
     * reConnect false is a fresh resume that logs a RESUME_CALL start; true comes from
     * onNetworkResume and skips that. For each socket event up to the connected one, attempts are
     * posted; 1 s later, the legs and a token are zipped by ResumeCallSessionMapper.
     */
    override fun resumeCall(reConnect: Boolean) {
        Timber.d("resumeCall")
        if (!reConnect) {
            callLogAggregator.onCallStarted(CallType.RESUME_CALL)
        }
        callDisposable = socketManager.events
            .takeUntil { ResumeCallIsConnected(it) }
            .flatMap { svenCallService.postAttempts().toFlowable() }
            .delay(1, TimeUnit.SECONDS, schedulerProvider.io())
            .flatMap { sessionFound ->
                Flowable.zip(
                    svenCallService.getCurrentLegs().toFlowable(BackpressureStrategy.BUFFER),
                    svenCallService.putCafeXToken().toFlowable(BackpressureStrategy.BUFFER),
                    BiFunction(
                        ResumeCallSessionMapper(this)
                    )
                )
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ data ->
                data?.let {
                    // A known other leg is called right away; otherwise only the UC session
                    // starts. joinCall follows only on reconnect when the state is already
                    // IN_SESSION.
                    if (it.otherUserLeg != null) {
                        cafeXManager.initializeUCAndCallUser(it.cafeXSessionId, it.otherUserLeg)
                    } else {
                        cafeXManager.initializeUC(it.cafeXSessionId)
                    }
                    if (reConnect && currentCallState == CallState.IN_SESSION) {
                        uiListener?.joinCall()
                    }
                } ?: run {
                    Timber.e("resumeCall - no others")
                    endCall()
                }
            }, {
                (it as? RetrofitException)?.let { exception ->
                    if (exception.kind == RetrofitException.Kind.HTTP &&
                        exception.response?.code() == 400
                    ) {
                        // An HTTP 400 tells the UI the session was not found; every error, 400 or
                        // not, ends the call.
                        uiListener?.onResumeSessionNotFound()
                        Timber.e("Call was not found. Probably ended already")
                    }
                }
                Timber.e("resumeCall %s", it.message)
                endCall()
            })

        // Connects or reconnects the socket while the chain above waits on its events.
        connectWebSocket(reConnect)

        // socketDisposable here is the field set by initSocket, not the connection subscription,
        // which connectWebSocket adds itself.
        compositeDisposable.addAll(callDisposable, socketDisposable)
    }

    /**
     * Requests the opposite of the last server-reported state. isSoundMuted itself changes only
     * when a later onSessionLegUpdate reports it, and nothing is sent before the own leg id is
     * known.
     */
    override fun toogleAudioMuted() {
        sessionLegId?.let { id ->
            svenCallService.setAudioMuted(id, !isSoundMuted)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    Timber.d("toogleAudioMuted successfully")
                }, {
                    Timber.e("toogleAudioMuted ${it.message}")
                })
                .apply { compositeDisposable.add(this) }
        }
    }

    /**
     * Same as toogleAudioMuted, for video and driven by isVideoMuted.
     */
    override fun toogleVideoMuted() {
        sessionLegId?.let { id ->
            svenCallService.setVideoMuted(id, !isVideoMuted)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    Timber.e("toogleVideoMuted successfully")
                }, {
                    Timber.e("toogleVideoMuted ${it.message}")
                })
                .apply { compositeDisposable.add(this) }
        }
    }

    /**
     * Records who ended the call and asks the server to end it. Through doFinally, endCall runs
     * whether that request succeeds or fails.
     */
    override fun sendEndCall(endedBy: CallEndedBy) {

        callEndedBy = endedBy

        Timber.d("sendEndCall")

        // A network drop is reported at once and flagged, so the later endCall completion does not
        // report it again.
        if (callEndedBy is CallEndedBy.NETWORK_DROP) {
            recordCallEndedEvent(callEndedBy)
            uiListener?.onCallEnded(callEndedBy)
            callEndedReported = true
        }

        svenCallService.endCall()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .doFinally { endCall() }
            .subscribe({
                Timber.d("sendEndCall success")
            }, {
                Timber.e("sendEndCall ${it.message}")
            })
            .apply { compositeDisposable.add(this) }
    }

    /**
     * Ends media calls only. When sessionId is known, it calls the conference leg if a conference
     * is active, or else the remote sessionLeg. With neither leg, nothing is called.
     */
    override fun attemptRefresh() {
        cafeXManager.endAllCalls(false)
        Timber.d("attempting Refresh")
        if (sessionId.isNotEmpty()) {
            if (isConference && conferenceVideoLeg != null) {
                cafeXManager.callUsers(conferenceVideoLeg!!)
            } else if (sessionLeg != null) {
                cafeXManager.callUsers(sessionLeg!!)
            }
        }
    }

    override fun toggleCamera(isUsingFrontFacingCamera: Boolean) {
        cafeXManager.toggleCamera(isUsingFrontFacingCamera)
        Timber.d("toogleCamera to %s", if (isUsingFrontFacingCamera) "back camera" else "front camera")
    }

    override fun enableLocalVideo(enabled: Boolean) {
        cafeXManager.enableLocalVideo(enabled)
    }

    /**
     * Overrides private state, and a null argument leaves that field unchanged. Because
     * testCallState and deviceEndedCall default to STARTED and INTERPRETER, a call with no
     * arguments resets those two fields and leaves the rest.
     */
    fun setupTestState(
        testCallState: CallState? = CallState.STARTED,
        deviceEndedCall: CallEndedBy? = CallEndedBy.INTERPRETER(),
        isConference: Boolean? = null,
        isSoundMuted: Boolean? = null,
        isVideoMuted: Boolean? = null,
        sessionLegId: String? = null,
        conferenceVideoLeg: UserLeg? = null,
        sessionLeg: UserLeg? = null,
        callLogAggregator: CallLogAggregator? = null,
    ) {
        testCallState?.let {
            currentCallState = it
        }

        deviceEndedCall?.let {
            callEndedBy = it
        }

        isConference?.let {
            this.isConference = it
        }
        isSoundMuted?.let {
            this.isSoundMuted = it
        }

        isVideoMuted?.let {
            this.isVideoMuted = it
        }

        sessionLegId?.let {
            this.sessionLegId = it
        }

        conferenceVideoLeg?.let {
            this.conferenceVideoLeg = it
        }

        sessionLeg?.let {
            this.sessionLeg = it
        }

        callLogAggregator?.let {
            this.callLogAggregator = it
        }
    }
}
