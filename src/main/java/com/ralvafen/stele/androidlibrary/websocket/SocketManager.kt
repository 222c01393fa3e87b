/*
 * Declares a websocket client that streams incoming SocketEvents as a Flowable and reports
 * connect, disconnect and reconnect outcomes as Boolean Observables.
 */
package com.ralvafen.stele.androidlibrary.websocket

import io.reactivex.Flowable
import io.reactivex.Observable

interface SocketManager {
    val events: Flowable<SocketEvent>
    fun isConnected(): Boolean
    fun connect(): Observable<Boolean>
    fun disconnect(): Observable<Boolean>
    fun reConnect(): Observable<Boolean>
    fun createWebSocket()
}
