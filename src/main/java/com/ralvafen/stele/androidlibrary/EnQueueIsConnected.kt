/*
 * Returns true only for socket events whose name is exactly onConnected, matched case-sensitively.
 */
package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.websocket.SocketEvent

internal object EnQueueIsConnected : Function1<SocketEvent, Boolean> {
    override fun invoke(socketEvent: SocketEvent): Boolean {
        return "onConnected" == socketEvent.event
    }
}
