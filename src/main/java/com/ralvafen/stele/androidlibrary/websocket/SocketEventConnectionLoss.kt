/*
 * Pairs an event name with its ConnectionLoss payload, which is never null.
 */
package com.ralvafen.stele.androidlibrary.websocket

import com.ralvafen.stele.androidlibrary.data.entity.response.wss.ConnectionLoss

class SocketEventConnectionLoss(event: String, val connectionLoss : ConnectionLoss) : SocketEvent(event)
