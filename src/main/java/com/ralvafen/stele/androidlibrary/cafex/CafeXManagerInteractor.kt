/*
 * Declares the operations a call session needs: registering a listener, starting a UC session and
 * placing or answering calls, toggling local media and the camera, and ending calls or releasing
 * resources.
 */
package com.ralvafen.stele.androidlibrary.cafex

import com.mivotor.fcsdk.android.phone.Call
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg

interface CafeXManagerInteractor {

    fun setCafeXListener(cafeXListener: CafeXListener)

    fun initializeUCAndCallUser(cafeXSessionId: String, userLeg: UserLeg)

    fun initializeUC(sessionId: String)

    fun callUsers(userLeg: UserLeg)

    fun setNetworkReachable(isReachable: Boolean)

    fun answerCall(call: Call, userLeg: UserLeg)

    fun enableLocalVideo(enable: Boolean)

    fun enableLocalAudio(enable: Boolean)

    fun toggleCamera(isUsingFrontFacingCamera: Boolean)

    fun endAllCalls(stopUC: Boolean): Boolean

    fun releaseResources()

}
