package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.data.entity.Data1
import com.ralvafen.stele.androidlibrary.data.entity.response.CafeXToken
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Leg
import com.ralvafen.stele.androidlibrary.websocket.SocketEventSessionLeg

internal class ResumeCallSessionMapper(private val manager: StratusCallManager) :
    (List<Leg>, CafeXToken) ->
    Data1 {
    override fun invoke(
        data: List<Leg>,
        tokenResponse: CafeXToken
    ): Data1 {
        // sessionLegId and sessionLeg are updated only when the user's own leg is found. sessionId
        // is always replaced from the token.
        SocketEventSessionLeg.getMeLeg(data, manager.appConf.svenUsername)?.let {
            manager.sessionLegId = it.id.toString()

            manager.sessionLeg = SocketEventSessionLeg.getRemoteUserLeg(data, manager.appConf.svenUsername)
        }
        val remoteUserLeg = SocketEventSessionLeg.getRemoteUserLeg(data, manager.appConf.svenUsername)
        manager.sessionId = tokenResponse.sessionId
        return Data1(manager.sessionId, remoteUserLeg)
    }
}
