package com.ralvafen.stele.androidlibrary.websocket

import com.ralvafen.stele.androidlibrary.data.entity.response.wss.VolumeAdjustment

class SocketEventVolAdjustment(event: String, val volAdjustment: VolumeAdjustment) : SocketEvent(event)
