/*
 * Finds the caller's leg of an incoming call by passing the session legs, the call's remote
 * address and the configured user id to SocketEventSessionLeg.isContainsCaller. A null result
 * means no leg was returned.
 */
package com.ralvafen.stele.androidlibrary

import com.mivotor.fcsdk.android.phone.Call
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Leg
import com.ralvafen.stele.androidlibrary.websocket.SocketEventSessionLeg

/**
 * Finds the leg of the caller of an incoming call
 */
internal class HandleIncomingCallFindLeg(val call: Call, val manager: StratusCallManager) :
        Function1<List<Leg>, UserLeg?> {
    override fun invoke(legs: List<Leg>): UserLeg? {
        return SocketEventSessionLeg.isContainsCaller(
                legs, call.remoteAddress, manager.appConf.userId)
    }
}
