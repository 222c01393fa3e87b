/*
 * Opens a websocket to the session-updates endpoint and turns its callbacks into a stream of
 * SocketEvent objects. The constructor only builds the socket. `connect`, `reConnect` and
 * `disconnect` return cold Observables that do the blocking socket work when subscribed. `events`
 * caches one Flowable, and each subscription to it attaches a fresh listener to whatever socket
 * `ws` holds at that moment. Text frames are either counted as heartbeats or parsed by Moshi into
 * `WSSResponse` and mapped by runtime type to event subclasses. All three members `ws`,
 * `wsFlowable` and `isConnected` are shared across these calls, and `reConnect` swaps `ws` for a
 * new socket.
 */
package com.ralvafen.stele.androidlibrary.websocket

import android.net.Uri
import com.neovisionaries.ws.client.ThreadType
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketListener
import com.neovisionaries.ws.client.WebSocketState
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.ConnectionLoss
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.WSSResponse
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.WSVolumeUpdate
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import timber.log.Timber
import java.net.CookieHandler
import java.net.URI

/**
 * The constructor calls createWebSocket, so a socket object exists after construction but nothing
 * is connected until connect is subscribed.
 */
class StratusSocketManager(val appConf: AppConf, val cookieHandler: CookieHandler, val moshi: Moshi) : SocketManager {

    /**
     * Stays null if createWebSocket throws before assignment; connect then errors with
     * IllegalStateException and reConnect errors with "reconnectError".
     */
    private var ws: WebSocket? = null
    /**
     * Built once and reused by every caller of events, but Flowable.create is cold, so every
     * subscriber runs the source again and registers its own listener.
     */
    private var wsFlowable: Flowable<SocketEvent>? = null

    /**
     * Only onConnected sets this and only disconnect clears it; isConnected() ignores it and asks
     * the socket itself.
     */
    @JvmField var isConnected = false

    init {
        createWebSocket()
    }

    override fun createWebSocket() {
        try {
            // newWss wins whenever it is non-null; the base string is concatenated directly with
            // the path, so any separator must already be in it.
            val url = appConf.newWss ?: appConf.wssURL
            val accessToken = appConf.bearerToken

            // "subscribe-user" is a query key with no value; appendQueryParameter adds
            // access_token after it with its own encoding.
            val builder = Uri.parse(url + "sessionupdates?subscribe-user").buildUpon()
            if (!accessToken.isNullOrBlank()) {
                builder.appendQueryParameter("access_token", accessToken)
            }

            // createSocket only builds the object and its URI; no network traffic happens until
            // connect().
            ws = WebSocketFactory().createSocket(builder.build().toString())

            val uri = URI(appConf.getLoginUrl())
            // Cookies are looked up for the login URL, not the socket URL, passing an empty map of
            // request headers; the result is a map of header name to values.
            val headers = cookieHandler.get(uri, HashMap<String, MutableList<String>>())
            // Cookies authenticate the socket only when there is no bearer token
            if (accessToken.isNullOrBlank()) {
                for ((key, valuesList) in headers) {
                    for (value in valuesList) {
                        ws?.addHeader(key, value)
                    }
                }
            }
            // The query is left out so the access token is not logged
            Timber.e(ws?.uri?.toString()?.substringBefore('?').toString())

        } catch (e: Exception) {
            // Any failure is logged and swallowed, leaving ws as it was before the call (null on
            // the first run).
            Timber.e(e)
        }
    }

    override fun isConnected(): Boolean {
        // Reads the library's live state, so it turns false on a server-side close even though the
        // field does not.
        return ws?.state == WebSocketState.OPEN
    }

    override val events: Flowable<SocketEvent> get() {
        if (wsFlowable == null) {
            // BUFFER queues every event without bound if the subscriber is slower than the socket
            // callbacks.
            wsFlowable = Flowable.create<SocketEvent>({ socketEventAsyncEmitter ->

                val webSocketListener = object : WebSocketListener {
                    override fun onSendingHandshake(websocket: WebSocket, requestLine: String, headers: List<Array<String>>) { }
                    override fun onStateChanged(websocket: WebSocket, newState: WebSocketState) { }
                    override fun handleCallbackError(websocket: WebSocket, cause: Throwable) { }
                    override fun onFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onContinuationFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onTextFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onBinaryFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onCloseFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onPingFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onPongFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onTextMessage(websocket: WebSocket?, data: ByteArray?) { }
                    override fun onSendingFrame(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onFrameSent(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onFrameUnsent(websocket: WebSocket, frame: WebSocketFrame) { }
                    override fun onFrameError(websocket: WebSocket, cause: WebSocketException, frame: WebSocketFrame) { }
                    override fun onThreadCreated(websocket: WebSocket, threadType: ThreadType, thread: Thread) { }
                    override fun onThreadStarted(websocket: WebSocket, threadType: ThreadType, thread: Thread) { }
                    override fun onThreadStopping(websocket: WebSocket, threadType: ThreadType, thread: Thread) { }
                    override fun onMessageError(websocket: WebSocket, cause: WebSocketException, frames: List<WebSocketFrame>) { }
                    override fun onMessageDecompressionError(websocket: WebSocket, cause: WebSocketException, compressed: ByteArray) { }
                    override fun onBinaryMessage(websocket: WebSocket, binary: ByteArray) { }

                    // Starts at zero for each listener instance, i.e. for each subscription to
                    // events.
                    private var heartBeatCount = 0

                    override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
                        isConnected = true
                        // Fires on the library's reading thread after the handshake succeeds.
                        socketEventAsyncEmitter.onNext(SocketEvent("onConnected"))
                    }

                    override fun onConnectError(websocket: WebSocket, cause: WebSocketException) {
                        // Uses the same "onError" name as every other failure callback below, so
                        // subscribers cannot tell a failed handshake from a later error.
                        socketEventAsyncEmitter.onNext(SocketEvent("onError"))
                    }

                    override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
                        socketEventAsyncEmitter.onNext(SocketEvent("onDisconnected"))
                    }

                    // Heartbeats short-circuit before any logging or JSON parsing; everything else
                    // goes through Moshi.
                    override fun onTextMessage(websocket: WebSocket, text: String) {

                        // Only every PRESENCE_PING_COUNT-th heartbeat is forwarded as a presence ping
                        if (StratusSocketManager.PRESENCE_PING == text) {
                            // Each listener keeps its own counter. With PRESENCE_PING_COUNT
                            // of 5, heartbeats 1 to 4 are dropped, the 5th emits onPresencePing
                            // and resets the count, and the 10th emits again.
                            heartBeatCount++
                            if (heartBeatCount == PRESENCE_PING_COUNT) {
                                heartBeatCount = 0
                                val pingEvent = SocketEvent("onPresencePing")
                                socketEventAsyncEmitter.onNext(pingEvent)
                            }
                            return
                        }

                        Timber.d(text)
                        Timber.e(text)
                        try {
                            // The polymorphic adapter registered on moshi chooses the concrete
                            // subtype; a JSON literal null yields a null message.
                            val message = moshi.adapter(WSSResponse::class.java).fromJson(text)
                            if (message != null) {
                                Timber.i("WS Response Action Type is: %s", message.actionType)
                            } else {
                                Timber.e("Message object is null")
                            }

                            // A null message matches none of the `is` checks below and ends in the
                            // "Unmanaged" branch, so it emits nothing.
                            if (message is WSSResponse.WSSessionUpdate) {

                                if (message.session != null) {
                                    // The event is emitted only when the payload carries a
                                    // session; otherwise the frame is dropped after logging.
                                    socketEventAsyncEmitter.onNext(SocketEventSessionUpdate("onSessionUpdate", message.session))
                                } else {
                                    Timber.d("SESSIONUPDATE incorrect data")
                                }

                            } else if (message is WSSResponse.WSSessionLegJoined) {

                                socketEventAsyncEmitter.onNext(SocketEventSessionLeg("onSessionLegJoines", message.legs))

                            } else if (message is WSSResponse.WSSessionLegUpdate) {

                                socketEventAsyncEmitter.onNext(SocketEventSessionLeg("onSessionLegUpdate", message.legs))

                            } else if (message is WSSResponse.WSSessionLegDropped) {

                                socketEventAsyncEmitter.onNext(SocketEvent("onSessionLegDropped"))

                            } else if (message is WSSResponse.WSConferenceLegJoined) {

                                socketEventAsyncEmitter.onNext(SocketEvent("onConferenceLegJoined"))

                            } else if (message is WSSResponse.WSAttemptingResume) {

                                socketEventAsyncEmitter.onNext(SocketEvent("onAttemptingResume"))

                            } else if (message is WSSResponse.WSChatMessage) {

                                if (message.chat.message != null) {
                                    socketEventAsyncEmitter.onNext(SocketEventSessionChatUpdate("onChatMessageReceived", message.chat))
                                } else {
                                    Timber.e("SESSIONCHATUPDATE incorrect data")
                                }

                            } else if (message is WSSResponse.WSClearChatMessage) {

                                // A null chat payload is how subscribers tell a clear apart from a
                                // received message.
                                socketEventAsyncEmitter.onNext(SocketEventSessionChatUpdate("onChatMessageCleared", null))

                            } else if (message is WSSResponse.WSAuthTokenInvalid) {

                                // No event is emitted here. disconnect clears every listener,
                                // including this one, so every subscriber stops getting events
                                // until a new listener is added to a connected socket.
                                this@StratusSocketManager.disconnect().subscribe({ }, { Timber.e(it) })

                            } else if (message is WSSResponse.WSOidcResumeAttempted) {

                                socketEventAsyncEmitter.onNext(SocketEventOidcResumeAttempt("OidcResumeAttempt", message.jti, message.message))

                            } else if (message is WSSResponse.WSQueueUnavailable) {

                                socketEventAsyncEmitter.onNext(SocketEvent("onQUnavailable"))

                            } else if (message is ConnectionLoss) {

                                // ConnectionLoss and WSVolumeUpdate are matched as their own types
                                // and forwarded with the whole parsed object or its
                                // volumeAdjustment.
                                socketEventAsyncEmitter.onNext(SocketEventConnectionLoss("CONNECTION_LOSS", message))

                            } else if (message is WSVolumeUpdate) {

                                // Both the adjustment type and the leg id must be present; if
                                // either is null the update is logged and dropped.
                                if (message.volumeAdjustment.adjustmentType != null
                                        && message.volumeAdjustment.sessionLegId != null) {

                                    socketEventAsyncEmitter.onNext(SocketEventVolAdjustment("onVolumeAdjusted", message.volumeAdjustment))

                                } else {
                                    Timber.e("SESSIONLEGVOLUMEADJUSTMENT incorrect data")
                                }

                            } else {
                                Timber.i("Unmanaged WSSResponse caught")
                            }

                        } catch (e : JsonDataException) {
                            Timber.d(e)
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }

                    // This and the three error callbacks below only log and emit "onError"; the
                    // emitter is never completed or errored, so the stream stays open.
                    override fun onError(websocket: WebSocket, cause: WebSocketException) {
                        Timber.e(cause)
                        socketEventAsyncEmitter.onNext(SocketEvent("onError"))
                    }

                    override fun onTextMessageError(websocket: WebSocket, cause: WebSocketException, data: ByteArray) {
                        Timber.e(cause)
                        socketEventAsyncEmitter.onNext(SocketEvent("onError"))
                    }

                    override fun onSendError(websocket: WebSocket, cause: WebSocketException, frame: WebSocketFrame) {
                        Timber.e(cause)
                        socketEventAsyncEmitter.onNext(SocketEvent("onError"))
                    }

                    override fun onUnexpectedError(websocket: WebSocket, cause: WebSocketException) {
                        Timber.e(cause)
                        socketEventAsyncEmitter.onNext(SocketEvent("onError"))
                    }
                }

                // Runs when the subscriber cancels; it removes the listener from whatever ws
                // refers to then, which after reConnect may be a different socket.
                socketEventAsyncEmitter.setCancellable {
                    ws?.let {
                        it.removeListener(webSocketListener)
                        Timber.i("Removed listener from %s", it.toString())
                    }
                }

                // If ws is null here, no listener is attached and this subscription never receives
                // an event.
                ws?.addListener(webSocketListener)

            }, BackpressureStrategy.BUFFER).doOnTerminate {
                Timber.e("Terminate here")
            }
        }
        // Safe to dereference because the branch above assigns it on the first call.
        return wsFlowable!!
    }

    /**
     * Emits a single true and completes after a successful blocking connect on the subscribing
     * thread; any failure, including a null socket, becomes onError.
     */
    override fun connect(): Observable<Boolean> {
        return Observable.create { emitter ->
            try {
                Timber.d("connected")
                ws?.connect() ?: throw IllegalStateException("No socket to connect")
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                Timber.e(e)
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * The null check runs when reConnect is called, not when the result is subscribed.
     */
    override fun reConnect(): Observable<Boolean> {
        return if (ws == null) {
            Observable.create { emitter -> emitter.onError(Throwable("reconnectError")) }
        } else {
            Observable.create { emitter ->
                try {
                    // recreate builds a new unconnected socket from the old one's settings; ws is
                    // replaced only after connect returns, so a failed attempt leaves the old
                    // socket in place.
                    ws = ws!!.recreate().connect()
                    emitter.onNext(true)
                    emitter.onComplete()
                } catch (e: Exception) {
                    Timber.e(e)
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Emits true even when ws is null, and resets the isConnected field either way.
     */
    override fun disconnect(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            try {
                ws?.let {
                    // After disconnect the socket is kept rather than nulled, so reConnect can
                    // still recreate it; clearListeners cuts off every active events subscription.
                    it.disconnect()
                    it.clearListeners()
                }
                isConnected = false
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                Timber.e(e)
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    companion object {

        /**
         * Compared against the whole text frame with an exact string match.
         */
        private const val PRESENCE_PING = "--heartbeat--"
        private const val PRESENCE_PING_COUNT = 5
    }
}
