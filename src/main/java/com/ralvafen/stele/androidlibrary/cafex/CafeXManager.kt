/*
 * Wraps a calling SDK's UC session and its Phone to place, answer and end SIP video calls, and
 * chooses which device camera to use. Either initializeUC or initializeUCAndCallUser must run
 * first: it creates the UC, starts its session and registers this manager as the phone listener.
 * The manager also acts as the UC and call listener and relays those events to the one-shot
 * MyUCListener entries in myUCListeners and to myCallListeners. That relay is how an outgoing call
 * waits first for the session to start and then for IN_CALL. Results reach the app through the
 * CafeXListener given to setCafeXListener, and endAllCalls(true) tears the session down.
 */
package com.ralvafen.stele.androidlibrary.cafex

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.CallCreationWithErrorException
import com.mivotor.fcsdk.android.phone.CallListener
import com.mivotor.fcsdk.android.phone.CallStatus
import com.mivotor.fcsdk.android.phone.CallStatusInfo
import com.mivotor.fcsdk.android.phone.MediaDirection
import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.PhoneListener
import com.mivotor.fcsdk.android.phone.PhoneVideoCaptureSetting
import com.mivotor.fcsdk.android.uc.UC
import com.mivotor.fcsdk.android.uc.UCFactory
import com.mivotor.fcsdk.android.uc.UCListener
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

class CafeXManager(
  private val appConf: AppConf,
  private val context: Context
) : UCListener,
  PhoneListener,
  CallListener, CafeXManagerInteractor {

  /**
   * True from the UC's onSessionStarted until initializeUCAndCallUser or endAllCalls(true) resets
   * it; call() reads it to decide whether to dial now or wait.
   */
  private var sessionStarted = false
  /**
   * Holds a position in CameraManager's id list, not the id string itself; -1 lasts only until
   * init replaces it with the front-camera position.
   */
  private var cameraIdInUse: Int = -1
  private var uc: UC? = null
  private var phone: Phone? = null
  private var cafeXListener: CafeXListener? = null
  /**
   * answerCall attaches this listener directly to the answered call rather than through
   * myCallListeners; releaseResources detaches it from every current call.
   */
  private var callListener: MyCallListener? = null
  /**
   * One-shot session listeners, each removing itself on onSessionStarted; the copy-on-write list
   * lets it do so while a dispatch loop below iterates its snapshot.
   */
  private val myUCListeners: CopyOnWriteArrayList<MyUCListener> = CopyOnWriteArrayList()
  /**
   * Receivers of the call events this manager gets as CallListener; the callUsers listener removes
   * itself on IN_CALL, ENDED or ERROR.
   */
  private val myCallListeners: CopyOnWriteArrayList<MyCallListener> = CopyOnWriteArrayList()

  init {
    // Runs at construction, so a front-camera position is ready before any call applies it to the
    // phone.
    cameraIdInUse = getDefaultPreferredCameraIdxToUse()
  }

  override fun setCafeXListener(cafeXListener: CafeXListener) {
    this.cafeXListener = cafeXListener
  }

  override fun initializeUC(sessionId: String) {
    Timber.d("initializeUC: %s", sessionId)
    // Does nothing when a UC already exists, so repeated calls keep the first session and its id.
    if (uc == null) {
      // A null stunUrls and an empty one both give the factory an empty list.
      val stunServers = if (appConf.stunUrls.isNullOrEmpty()) {
        Timber.i("Client is not using any stun servers")
        emptyList<String>()
      } else {
        Timber.i("Client is using ${appConf.stunUrls.size} stun servers")
        appConf.stunUrls
      }

      uc = UCFactory.createUc(
        context,
        sessionId,
        stunServers,
        this
      )

      uc?.let {
        phone = it.phone
        it.setNetworkReachable(true)
        it.startSession()
        phone?.apply {
          addListener(this@CafeXManager)
          // Uses the first entry of the phone's recommended capture settings as the capture
          // resolution.
          setPreferredCaptureResolution(this.recommendedCaptureSettings[0].resolution)
        }
      } ?: kotlin.run {
        Timber.e("Error creating UC")
      }
    }
  }

  /**
   * Detaches the answer listener and this manager, destroys the phone and stops the session; the
   * uc and phone fields keep their references, and only endAllCalls(true) clears them.
   */
  override fun releaseResources() {
    phone?.currentCalls?.forEach {
      it.removeListener(callListener)
    }
    phone?.apply {
      removeListener(this@CafeXManager)
      destroy()
    }
    uc?.stopSession()
  }

  override fun initializeUCAndCallUser(cafeXSessionId: String, userLeg: UserLeg) {
    Timber.d("initializeUCAndCallUser: %s", userLeg.callAdress)
    // Unlike initializeUC, this always replaces the UC: the old session is stopped and
    // sessionStarted reset, so call() waits for the new session.
    uc?.stopSession()
    sessionStarted = false
    uc = UCFactory.createUc(
      context,
      cafeXSessionId,
      appConf.stunUrls,
      this
    )

    uc?.let {
      phone = it.phone
      // Registered before startSession so the start event is caught; when it fires, sessionStarted
      // is already true, so callUsers dials at once instead of deferring again.
      myUCListeners.add(object : MyUCListener() {
        override fun onSessionStarted() {
          super.onSessionStarted()
          Timber.d("uc initialized. Call users")
          myUCListeners.remove(this)
          callUsers(userLeg)
        }
      })
      it.setNetworkReachable(true)
      it.startSession()
      phone?.apply {
        addListener(this@CafeXManager)
        setPreferredCaptureResolution(recommendedCaptureSettings[0].resolution)
        // Hands the new phone to the app for local video surfaces before the session has started.
        reInitCamera(userLeg)
      }
    } ?: kotlin.run {
      Timber.e("Error creating UC")
    }
  }

  private fun reInitCamera(userLeg: UserLeg) {
    // Requires phone to be non-null; it is also reached later from the answer listener's IN_CALL
    // branch.
    phone!!.apply {
      setPreferredCaptureResolution(this.recommendedCaptureSettings[0].resolution)
      cafeXListener?.initLocalSurfaces(phone, userLeg)
    }
  }

  override fun callUsers(userLeg: UserLeg) {
    Timber.d("callUser %s", userLeg.callAdress)
    // On IN_CALL the listener applies cameraIdInUse to the phone, reports the call and asks for
    // local surfaces; other statuses are only logged unless they end the wait.
    call(userLeg.callAdress, object : MyCallListener() {
      override fun onStatusChanged(call: Call, callStatus: CallStatus) {
        super.onStatusChanged(call, callStatus)
        Timber.e("CallStatus: %s", callStatus)
        // The listener sees every call's events, so leaving on the first IN_CALL keeps later calls
        // from reporting this userLeg again.
        if (CallStatus.IN_CALL == callStatus) {
          myCallListeners.remove(this)
          phone?.setCamera(cameraIdInUse)
          cafeXListener?.let {
            it.onCallCreated(userLeg, call, phone)
            it.initLocalSurfaces(phone, userLeg)
          }
        } else if (CallStatus.ENDED == callStatus || CallStatus.ERROR == callStatus) {
          // A call that ends or fails before IN_CALL unregisters too, so a later call's IN_CALL
          // does not reach it.
          myCallListeners.remove(this)
        }
      }
    })
  }

  private fun call(address: String, myCallListener: MyCallListener) {
    Timber.d("calling %s", address)
    // Registered before dialing so that status changes raised while createCall runs already reach
    // the listener.
    myCallListeners.add(myCallListener)
    try {
      // Dials at once when the session is up; otherwise a session listener dials once
      // onSessionStarted fires.
      if (sessionStarted) {
        phone?.let {
          it.createCall(
            "sip:$address",
            MediaDirection.SEND_AND_RECEIVE,
            MediaDirection.SEND_AND_RECEIVE,
            this
          )
        }
      } else {
        // defer the call until the session has started
        myUCListeners.add(object : MyUCListener() {
          override fun onSessionStarted() {
            super.onSessionStarted()
            myUCListeners.remove(this)
            // This runs later from onSessionStarted, outside the surrounding try, so it needs its
            // own catch; other exception types propagate into the dispatch loop.
            try {
              phone!!.createCall(
                "sip:$address",
                MediaDirection.SEND_AND_RECEIVE,
                MediaDirection.SEND_AND_RECEIVE,
                this@CafeXManager
              )
            } catch (e1: CallCreationWithErrorException) {
              Timber.e("calling:%s", e1.message)
              e1.printStackTrace()
            }
          }
        })
      }
    } catch (e: Exception) {
      // Covers exceptions from an immediate createCall; the call listener stays in
      // myCallListeners.
      Timber.e("calling:%s", e.message)
      e.printStackTrace()
    }
  }

  override fun answerCall(call: Call, userLeg: UserLeg) {
    // Applies the chosen camera position before answering; requires phone to be non-null.
    phone!!.setCamera(cameraIdInUse)
    // Replaces any earlier answer listener in the field, and this one stays attached after
    // IN_CALL, so each IN_CALL of this call reports again.
    callListener = object : MyCallListener() {
      override fun onStatusChanged(call: Call, callStatus: CallStatus) {
        super.onStatusChanged(call, callStatus)
        if (cafeXListener != null) {
          if (callStatus == CallStatus.IN_CALL) {
            cafeXListener?.onCallCreated(userLeg, call, phone)
            reInitCamera(userLeg)
          }
        }
      }
    }
    call.addListener(callListener)
    call.answer(MediaDirection.SEND_AND_RECEIVE, MediaDirection.SEND_AND_RECEIVE)
  }

  override fun endAllCalls(stopUC: Boolean): Boolean {
    var ucStopped = false
    Timber.d("endAllCalls")
    phone?.let {
      if (it.currentCalls != null) {
        // Iterates a copy, so ending calls does not change the collection being looped over.
        val currentCalls = CopyOnWriteArrayList(it.currentCalls)
        for (tmpCall: Call in currentCalls) {
          // Only calls with a remote address are ended; a failure on one is logged and the loop
          // goes on with the rest.
          tmpCall.remoteAddress?.let { remoteAddress ->
            try {
              Timber.d("ending call:%s", currentCalls.size)
              tmpCall.end()
            } catch (e: Exception) {
              Timber.e("ending call%s", e.message)
            }
          }
        }
      }
    }

    // Returns true only when stopUC is set and a UC existed; phone is cleared whenever stopUC is
    // set, and with stopUC false the session keeps running.
    if (stopUC) {
      uc?.let {
        it.stopSession()
        uc = null
        sessionStarted = false
        Timber.d("ending call: uc stopped")
        ucStopped = true
      } ?: kotlin.run {
        Timber.d("ending call: uc is null")
      }
      phone = null
    }
    return ucStopped
  }

  override fun toggleCamera(isUsingFrontFacingCamera: Boolean) {
    phone?.apply {
      // True switches to the rear position and false to the front one; the callback gets true when
      // the new position equals the front one. Example: ids ["0" back, "1" front] with true gives
      // 0 and reports false; on a one-camera device both lookups give 0 and it reports true.
      val newCameraIdx = if (isUsingFrontFacingCamera) {
        getRearFacingCameraIdxToUse()
      } else {
        getDefaultPreferredCameraIdxToUse()
      }

      setPreferredCaptureResolution(this.recommendedCaptureSettings[0].resolution)
      setCamera(newCameraIdx)
      cameraIdInUse = newCameraIdx
      cafeXListener?.onCameraOrientationChanged(newCameraIdx == getDefaultPreferredCameraIdxToUse())
    }
  }

  override fun enableLocalAudio(enable: Boolean) {
    phone?.let {
      // Does nothing when no call is active.
      if (it.currentCalls.isNotEmpty()) {
        it.enableLocalAudio(enable)
      }
    }
  }

  override fun enableLocalVideo(enable: Boolean) {
    phone?.let {
      // Same guard as for audio: ignored without an active call.
      if (it.currentCalls.isNotEmpty()) {
        it.enableLocalVideo(enable)
      }
    }
  }

  override fun setNetworkReachable(reachable: Boolean) {
    // No-op when no UC exists.
    uc?.let {
      if (uc != null) {
        uc!!.setNetworkReachable(reachable)
      }
    }
  }

  //default to first found front facing camera on the device If > 1 camera on device
  private fun getDefaultPreferredCameraIdxToUse(): Int {
    // Returns the list position of the first front lens. Example: ids ["0" back, "1" front] gives
    // 1; a single camera, no front lens or a CameraAccessException all give 0.
    val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    var cameraIdxToUse = 0
    try {
      var foundFrontCamera = false
      val cameraIds: Array<String> = cameraManager.getCameraIdList()
      if (cameraIds.size == 1) {
        Timber.d("Only 1 camera on device, defaulting to idx 0")
      } else {
        Timber.d("More than 1 camera on device, defaulting to the first FRONT camera we can find...")
        for ((idx, cameraId) in cameraIds.withIndex()) {
          val camera = cameraManager.getCameraCharacteristics(cameraId)
          // A camera whose LENS_FACING is null is skipped.
          val integer: Int? = camera.get(CameraCharacteristics.LENS_FACING)
          if (integer != null) {
            if (integer == CameraCharacteristics.LENS_FACING_FRONT) {
              foundFrontCamera = true
              cameraIdxToUse = idx
              Timber.d("Using FRONT facing camera at idx: %s", idx)
              break
            }
          }
        }

        if (!foundFrontCamera) {
          Timber.d("warning: Failed to find a FRONT facing camera - defaulting to idx 0")
        }
      }
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    }

    return cameraIdxToUse
  }

  private fun getRearFacingCameraIdxToUse(): Int {
    val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    // Mirrors the front lookup but matches LENS_FACING_BACK; with ids ["0" back, "1" front] it
    // returns 0, the same value as its fallback.
    var cameraIdxToUse = 0 //default to first camera on device
    try {
      var foundRearCamera = false
      val cameraIds: Array<String> = cameraManager.getCameraIdList()
      if (cameraIds.size == 1) {
        Timber.d("Only 1 camera on device, defaulting to idx 0")
      } else {
        Timber.d("More than 1 camera on device, defaulting to the first REAR camera we can find...")
        for ((idx, cameraId) in cameraIds.withIndex()) {
          val camera = cameraManager.getCameraCharacteristics(cameraId)
          val integer: Int? = camera.get(CameraCharacteristics.LENS_FACING)
          if (integer != null) {
            if (integer == CameraCharacteristics.LENS_FACING_BACK) {
              foundRearCamera = true
              cameraIdxToUse = idx
              Timber.d("Using REAR facing camera at idx: %s", idx)
              break
            }
          }
        }

        if (!foundRearCamera) {
          Timber.d("warning: Failed to find a REAR facing camera - defaulting to idx 0")
        }
      }
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    }

    return cameraIdxToUse
  }

  override fun onSessionStarted() {
    Timber.d("onSessionStarted")
    // Set before dispatch so that one-shot listeners dialing from here find the session started.
    sessionStarted = true
    // The loop walks a snapshot of the copy-on-write list, so listeners removing themselves
    // mid-loop do not disturb the iteration.
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onSessionStarted()
      }
    }
  }

  /**
   * The remaining UC events are relayed unchanged to every registered session listener.
   */
  override fun onSessionNotStarted() {
    Timber.d("onSessionNotStarted")
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onSessionNotStarted()
      }
    }
  }

  override fun onSystemFailure() {
    Timber.e("onSystemFailure")
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onSystemFailure()
      }
    }
  }

  override fun onConnectionLost() {
    Timber.d("onConnectionLost")
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onConnectionLost()
      }
    }
  }

  override fun onConnectionRetry(retryCount: Int, currentTimeout: Long) {
    Timber.d("onConnectionRetry")
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onConnectionRetry(retryCount, currentTimeout)
      }
    }
  }

  override fun onConnectionReestablished() {
    Timber.d("onConnectionReestablished")
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onConnectionReestablished()
      }
    }
  }

  override fun onGenericError(s: String, s1: String) {
    Timber.e("onGenericError %s", s1)
    synchronized(myUCListeners) {
      for (myUCListener in myUCListeners) {
        myUCListener.onGenericError(s, s1)
      }
    }
  }

  /**
   * Forwarded only when a CafeXListener is set and the caller has a remote address; otherwise the
   * incoming call gets no response from here.
   */
  override fun onIncomingCall(call: Call) {
    cafeXListener?.let {
      Timber.d("onIncomingCall from %s", call.remoteAddress)
      call.remoteAddress?.let {
        cafeXListener!!.onIncomingCall(call)
      }
    }
  }

  /**
   * Local media stream events are ignored.
   */
  override fun onLocalMediaStream() {}

  /**
   * Call events from the SDK are relayed in registration order to every entry in myCallListeners.
   */
  override fun onDialFailed(call: Call, s: String, callStatus: CallStatus) {
    Timber.d("onDialFailed")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onDialFailed(call, s, callStatus)
      }
    }
  }

  override fun onCallFailed(call: Call, s: String, callStatus: CallStatus) {
    Timber.d("onCallFailed")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onCallFailed(call, s, callStatus)
      }
    }
  }

  override fun onMediaChangeRequested(call: Call, v: Boolean, v1: Boolean) {
    Timber.d("onMediaChangeRequested")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onMediaChangeRequested(call, v, v1)
      }
    }
  }

  /**
   * The callUsers listener acts on this CallStatus overload.
   */
  override fun onStatusChanged(call: Call, callStatus: CallStatus) {
    Timber.d("onStatusChanged, callId " + call.callId + " ,displayName " + call.remoteDisplayName + ", status " + callStatus)
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onStatusChanged(call, callStatus)
      }
    }
  }

  override fun onStatusChanged(call: Call, callStatusInfo: CallStatusInfo) {
    Timber.d("onStatusChanged: " + callStatusInfo.message + " " + callStatusInfo.callStatus.name)
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onStatusChanged(call, callStatusInfo)
      }
    }
  }

  override fun onRemoteDisplayNameChanged(call: Call, s: String) {
    Timber.d("onRemoteDisplayNameChanged")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onRemoteDisplayNameChanged(call, s)
      }
    }
  }

  override fun onRemoteMediaStream(call: Call) {
    Timber.d("onRemoteMediaStream")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onRemoteMediaStream(call)
      }
    }
  }

  override fun onInboundQualityChanged(call: Call, i: Int) {
    Timber.d("onInboundQualityChanged %s", i)
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onInboundQualityChanged(call, i)
      }
    }
    // Besides the relay, quality changes also reach the app listener.
    cafeXListener?.onCallQualityChanged(i)
  }

  override fun onRemoteHeld(call: Call) {
    Timber.d("onRemoteHeld")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onRemoteHeld(call)
      }
    }
  }

  override fun onRemoteUnheld(call: Call) {
    Timber.d("onRemoteUnheld")
    synchronized(myCallListeners) {
      for (myCallListener in myCallListeners) {
        myCallListener.onRemoteUnheld(call)
      }
    }
  }

  /**
   * Capture setting changes are ignored.
   */
  override fun onCaptureSettingChange(captureSetting: PhoneVideoCaptureSetting, i: Int) {}
}
