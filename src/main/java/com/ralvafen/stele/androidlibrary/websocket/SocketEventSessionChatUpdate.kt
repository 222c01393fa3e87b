/*
 * Carries an event name and a chat payload that may be null.
 */
package com.ralvafen.stele.androidlibrary.websocket

import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Chat

class SocketEventSessionChatUpdate(event: String,val chat: Chat?) : SocketEvent(event)
