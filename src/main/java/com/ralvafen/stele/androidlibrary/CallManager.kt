/*
 * Declares the operations a call controller offers: three ways to enqueue a call, listener
 * registration, audio, video and camera control, ending a call with a CallEndedBy reason, and
 * resource release.
 */
package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import com.ralvafen.stele.androidlibrary.uiListeners.StratusCallListener

interface CallManager {
  fun enQueue(pk: Int, languageName: String)
  fun enQueueSupportCall()
  fun enQueueOPI()
  fun addStratusCallListener(stratusCallListener: StratusCallListener)
  fun toogleAudioMuted()
  fun toogleVideoMuted()
  fun enableLocalVideo(enabled: Boolean)
  fun sendEndCall(endedBy: CallEndedBy)
  fun releaseResources()
  fun toggleCamera(isUsingFrontFacingCamera: Boolean)
  fun attemptRefresh()
  /**
   * reConnect defaults to false, so resumeCall() may be called with no argument; overriding
   * implementations inherit this default and cannot declare their own.
   */
  fun resumeCall(reConnect: Boolean = false)
}
