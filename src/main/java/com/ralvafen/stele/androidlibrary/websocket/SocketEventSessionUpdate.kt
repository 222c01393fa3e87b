/*
 * Wraps a Session update and copies its statusFlag into flag once at construction, so flag does
 * not follow later changes to session; toString prints both.
 */
package com.ralvafen.stele.androidlibrary.websocket

import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Session

class SocketEventSessionUpdate(event: String,
                               val session: Session) : SocketEvent(event) {

    val flag: Int = session.statusFlag

    override fun toString(): String {
        return "SocketEventSessionUpdate{" +
                "flag=" + flag +
                ", session=" + session +
                '}'
    }
}
