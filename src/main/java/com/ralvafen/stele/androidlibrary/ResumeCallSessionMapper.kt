/*
 * Maps the legs and token of a resumed call into ResumeCallData. As a side effect, it stores
 * session details on the manager.
 */
package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.data.entity.ResumeCallData
import com.ralvafen.stele.androidlibrary.data.entity.response.CafeXToken
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Leg
import com.ralvafen.stele.androidlibrary.websocket.SocketEventSessionLeg

internal class ResumeCallSessionMapper(private val manager: StratusCallManager) :
    (List<Leg>, CafeXToken) ->
    ResumeCallData {
    override fun invoke(
        data: List<Leg>,
        tokenResponse: CafeXToken
    ): ResumeCallData {
        // The leg id and remote leg are stored on the manager only when the local user's leg is
        // found by username.
        SocketEventSessionLeg.getMeLeg(data, manager.appConf.svenUsername)?.let {
            manager.sessionLegId = it.id.toString()

            manager.sessionLeg = SocketEventSessionLeg.getRemoteUserLeg(data, manager.appConf.svenUsername)
        }
        val remoteUserLeg = SocketEventSessionLeg.getRemoteUserLeg(data, manager.appConf.svenUsername)
        // The session id is taken from the token whatever the leg lookup found.
        manager.sessionId = tokenResponse.sessionId
        return ResumeCallData(manager.sessionId, remoteUserLeg)
    }
}
