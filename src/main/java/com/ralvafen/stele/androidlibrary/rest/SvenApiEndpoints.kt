/*
 * Declares the HTTP endpoints of the Sven services as a Retrofit interface, which the API client
 * classes implement at runtime through Retrofit.create. Most methods return RxJava types that run
 * the request on subscription, while notifications is a suspend function that returns its body
 * directly. Paths without a leading slash are appended to the base URL, and methods taking @Url
 * use an absolute URL given per call.
 */
package com.ralvafen.stele.androidlibrary.rest

import com.ralvafen.stele.androidlibrary.data.authorization.SSOCodeRequest
import com.ralvafen.stele.androidlibrary.data.authorization.SSORequest
import com.ralvafen.stele.androidlibrary.data.authorization.SSOResponse
import com.ralvafen.stele.androidlibrary.data.entity.UploadedLog
import com.ralvafen.stele.androidlibrary.data.entity.request.EndCall
import com.ralvafen.stele.androidlibrary.data.entity.request.FcmRegisterRequest
import com.ralvafen.stele.androidlibrary.data.entity.request.InterpreterRequest
import com.ralvafen.stele.androidlibrary.data.entity.request.LoginRequest
import com.ralvafen.stele.androidlibrary.data.entity.request.PrivacyRequest
import com.ralvafen.stele.androidlibrary.data.entity.response.CafeXToken
import com.ralvafen.stele.androidlibrary.data.entity.response.CallsHistory
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment
import com.ralvafen.stele.androidlibrary.data.entity.response.Language
import com.ralvafen.stele.androidlibrary.data.entity.response.NotificationResponse
import com.ralvafen.stele.androidlibrary.data.entity.response.PostCallFeedback
import com.ralvafen.stele.androidlibrary.data.entity.response.Profile
import com.ralvafen.stele.androidlibrary.data.entity.response.User
import com.ralvafen.stele.androidlibrary.data.entity.response.custombranding.Branding
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Leg
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Session
import com.ralvafen.stele.androidlibrary.mdm.MDMRegisterRequest
import com.ralvafen.stele.androidlibrary.mdm.MDMRegisterResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * An interface for setting Sven micro-services endpoints used by retrofit
 */
interface SvenApiEndpoints {

// General api

    @GET("api/environments")
    fun environments(): Observable<List<Environment>>

    @GET("api/me/enterprise/questions/session_id_post")
    fun postCallFeedback(): Observable<PostCallFeedback>

    /**
     * Each entry of answers is sent as one application/x-www-form-urlencoded field of the POST
     * body.
     */
    @FormUrlEncoded
    @POST("api/me/enterprise/questions/post/answers")
    fun postAnswers(@FieldMap answers: HashMap<String, String>): Completable

// Authorization
    @POST("api/login")
    fun login(@Body loginRequest: LoginRequest): Single<User>

    @POST("api/logout")
    fun logout(): Completable

    /**
     * The No-Referer header marks this request for TokenInterceptor, which then adds no referer;
     * the marker header itself is still sent.
     */
    @GET("api/me")
    @Headers("No-Referer: true")
    fun me(): Observable<User>

    /**
     * A leading slash resolves this path from the host root, so any path segments in the base URL
     * are dropped, unlike the relative api/ paths.
     */
    @POST("/oidc_api/username")
    fun requestSSO(@Body ssoRequest: SSORequest): Single<SSOResponse>

    @POST("/oidc_api/mobile/code")
    fun getSSOAuthCookie(@Body ssoCodeRequest: SSOCodeRequest): Completable

// Enterprise

    @GET("api/me/enterprise/languages")
    fun interpreterLanguages(): Single<List<Language>>

    @GET("api/me/view")
    fun profile(): Single<Profile>

    @DELETE("api/me/session/updates")
    fun clearWSSession(): Completable

    @GET("api/me/session/current")
    fun currentCall(): Maybe<Session>

    /**
     * Uses the same path as currentCall, with the EndCall data as the PATCH body.
     */
    @PATCH("api/me/session/current")
    fun endCall(@Body endCall: EndCall): Completable

    /**
     * isDraft is sent as the is_draft query parameter, as an integer rather than a boolean.
     */
    @GET("api/me/enterprise/branding")
    fun getCustomBranding(@Query("is_draft") isDraft: Int): Observable<Branding>

    @PUT("api/me/session/current/emergency")
    fun makeEmergency(): Completable

    @PUT("api/me/presence")
    fun putPresencePing(): Completable

    @PUT("api/me/cafex/token")
    fun putCafeXToken(): Observable<CafeXToken>

    @GET("api/me/session/current/legs")
    fun currentLegs(): Observable<List<Leg>>

    /**
     * legId replaces {id} in the path and is URL-encoded by Retrofit.
     */
    @PATCH("api/me/session/current/leg/{id}")
    fun setCallPrivacy(@Path("id") legId: String, @Body privacyRequest: PrivacyRequest): Completable

    /**
     * A Completable signals only completion or error and carries no response value to the caller.
     */
    @POST("api/enqueue")
    fun enqueue(@Body interpreterRequest: InterpreterRequest): Completable

    @POST("api/me/opi")
    fun enqueueOPI(): Completable

    @POST("api/me/support")
    fun enqueueSupportCall(): Completable

    @POST("api/me/session/current/resume/attempts")
    fun postAttempts(): Completable

    @GET("api/me/device/sessions")
    fun getCallsHistory(): Single<CallsHistory>

// Firebase

    @POST("push/me/devices")
    fun registerGCMToken(@Body fcmRegisterRequest: FcmRegisterRequest): Completable

// Logs

    @POST("rdc_api/me/upload/logs")
    fun getLogUploadUrl(@Body log: UploadedLog): Single<UploadedLog>

    @GET
    fun downloadFileByUrlRx(@Url url: String): Observable<Response<ResponseBody>>

    /**
     * The URL is supplied per call, and the single part is sent as multipart form data in a PUT.
     */
    @Multipart
    @PUT
    fun uploadLogByUrl(@Url url: String, @Part file: MultipartBody.Part): Completable

    /**
     * Same path as getLogUploadUrl, read with GET instead of POST.
     */
    @GET("rdc_api/me/upload/logs")
    fun uploadedLogs(): Single<List<UploadedLog>>

    // MDM

    @POST("mdm_api/registration")
    fun registerMdm(@Body mdmRegisterRequest: MDMRegisterRequest): Single<MDMRegisterResponse>

    /**
     * As a suspend function this must be called from a coroutine and returns the parsed body
     * directly, without the Rx call adapter; tz carries the time zone query value.
     */
    @GET("lo_api/notification_center/me/notifications")
    suspend fun notifications(@Query("tz") timeZone: String): NotificationResponse

    @Streaming
    @GET
    @Headers("Content-Type: application/pdf")
    fun downloadPdfByUrlRx(@Url url: String): Observable<Response<ResponseBody?>>

}
