/*
 * Returns true only when the socket event's name equals onConnected exactly, case included.
 */
package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.websocket.SocketEvent

internal object EnQueueOpiIsConnected : Function1<SocketEvent, Boolean> {
    override fun invoke(socketEvent: SocketEvent): Boolean {
        return "onConnected" == socketEvent.event
    }
}
