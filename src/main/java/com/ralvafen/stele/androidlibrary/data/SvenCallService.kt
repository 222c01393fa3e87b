/*
 * Wraps the REST service from SvenApiClient in call, presence, token and device-registration
 * requests, returning Rx types for callers to subscribe to. Nothing is cached here. Each method
 * asks getService() for the service at the moment it is invoked, so it uses whatever service the
 * client holds after resetLoginUrl. Some results are reshaped: booleans are sent as strings, and
 * several Completables are turned into Single<Boolean>.
 */
package com.ralvafen.stele.androidlibrary.data

import com.ralvafen.stele.androidlibrary.data.entity.request.EndCall
import com.ralvafen.stele.androidlibrary.data.entity.request.FcmRegisterRequest
import com.ralvafen.stele.androidlibrary.data.entity.request.InterpreterRequest
import com.ralvafen.stele.androidlibrary.data.entity.request.PrivacyRequest
import com.ralvafen.stele.androidlibrary.data.entity.response.CafeXToken
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Leg
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Session
import com.ralvafen.stele.androidlibrary.mdm.MDMRegisterRequest
import com.ralvafen.stele.androidlibrary.mdm.MDMRegisterResponse
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class SvenCallService(private val svenApiClient: SvenApiClient) {

    fun getCurrentCall(): Maybe<Session> {
        return svenApiClient.getService().currentCall()
    }

    fun getCurrentLegs(): Observable<List<Leg>> {
        return svenApiClient.getService().currentLegs()
    }

    /**
     * Only delegates to resetService. Any later request goes through getService() again.
     */
    fun resetLoginUrl() {
        svenApiClient.resetService()
    }

    fun setAudioMuted(legId: String, isAudioMuted: Boolean): Completable {
        // The audio flag is passed as the first positional argument, as the text "true" or
        // "false".
        val request = PrivacyRequest(isAudioMuted.toString())
        return svenApiClient.getService().setCallPrivacy(legId, request)
    }

    fun setVideoMuted(legId: String, isVideoMuted: Boolean): Completable {
        // The named argument sets only video. Whatever the other fields hold comes from
        // PrivacyRequest's own defaults.
        val request = PrivacyRequest(video = isVideoMuted.toString())
        return svenApiClient.getService().setCallPrivacy(legId, request)
    }

    fun endCall(): Completable {
        val request = EndCall()
        return svenApiClient.getService().endCall(request)
    }

    fun putCafeXToken(): Observable<CafeXToken> {
        return svenApiClient.getService().putCafeXToken()
    }

    fun registerGCMToken(token: String, applicationName: String): Completable {
        // The constructor takes the application name first and the token second, which is the
        // reverse of this method's parameter order.
        val firebaseTokenRegisterRequest = FcmRegisterRequest(applicationName, token)
        return svenApiClient.getService().registerGCMToken(firebaseTokenRegisterRequest)
    }

    fun makeEmergency(): Completable {
        return svenApiClient.getService().makeEmergency()
    }

    fun enqueue(interpreterRequest: InterpreterRequest): Single<Boolean> {
        // toSingleDefault(true) emits true when the request completes. A failed request gives an
        // error, never false, and the same holds for enqueueOPI, enqueueSupportCall and
        // postAttempts.
        return svenApiClient.getService().enqueue(interpreterRequest).toSingleDefault(true)
    }

    fun enqueueOPI(): Single<Boolean> {
        return svenApiClient.getService().enqueueOPI().toSingleDefault(true)
    }

    fun enqueueSupportCall(): Single<Boolean> {
        return svenApiClient.getService().enqueueSupportCall().toSingleDefault(true)
    }

    fun clearWSSession(): Completable {
        return svenApiClient.getService().clearWSSession()
    }

    fun postAttempts(): Single<Boolean> {
        return svenApiClient.getService().postAttempts().toSingleDefault(true)
    }

    fun sendPresencePing(): Completable {
        return svenApiClient.getService().putPresencePing()
    }

    fun registerMdm(
        registrationNumber: String,
        serialNumber: String,
        password: String,
        customerNotes: String?,
        deviceLocation1: String?,
        deviceLocation2: String?,
        deviceLocation3: String?,
    ): Single<MDMRegisterResponse> {
        // The arguments are positional, so their order has to match MDMRegisterRequest's
        // constructor. The three location fields and the notes may be null.
        val mdmRegisterRequest = MDMRegisterRequest(
            registrationNumber, serialNumber, password, customerNotes,
            deviceLocation1, deviceLocation2, deviceLocation3
        )
        return svenApiClient.getService().registerMdm(mdmRegisterRequest)
    }
}
