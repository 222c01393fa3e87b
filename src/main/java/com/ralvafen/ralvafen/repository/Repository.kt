/*
 * Declares the data operations the app needs from the backend, covering the signed-in user,
 * profile, enterprise, branding, feedback, call history, notifications, schedules, languages and
 * SSO. Most calls return RxJava types, while the two notification calls are suspend functions
 * returning a Flow, so callers must handle both styles.
 */
package com.ralvafen.ralvafen.repository

import com.ralvafen.stele.androidlibrary.data.authorization.SSOResponse
import com.ralvafen.stele.androidlibrary.data.entity.response.CallsHistory
import com.ralvafen.stele.androidlibrary.data.entity.response.Enterprise
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment
import com.ralvafen.stele.androidlibrary.data.entity.response.Language
import com.ralvafen.stele.androidlibrary.data.entity.response.Notification
import com.ralvafen.stele.androidlibrary.data.entity.response.PostCallFeedback
import com.ralvafen.stele.androidlibrary.data.entity.response.Profile
import com.ralvafen.stele.androidlibrary.data.entity.response.SupportDocument
import com.ralvafen.stele.androidlibrary.data.entity.response.User
import com.ralvafen.stele.androidlibrary.data.entity.response.custombranding.Branding
import com.ralvafen.ralvafen.ui.languages.availabilityhours.ScheduleSetToDisplay
import com.ralvafen.ralvafen.ui.notificationcenter.data.NotificationBadge
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.HashMap

interface Repository {
    fun resetService()
    fun getMe(): Observable<User>
    fun invalidateProfile()
    /**
     * Unlike getInterpreterLanguages, cached has no default here, so every caller must choose.
     */
    fun getProfile(cached: Boolean): Single<Profile>
    fun getEnterprise(): Single<Enterprise>

    fun getSupportDocuments(): Single<List<SupportDocument>>
    fun getEnvironments(): Observable<List<Environment>>
    /**
     * isDraft is an Int, not a Boolean, so callers pass a number.
     */
    fun getCustomBranding(isDraft: Int): Observable<Branding>
    fun getPostCallFeedback(): Observable<PostCallFeedback>
    fun postAnswers(answers: HashMap<String, String>): Completable
    fun getCallsHistory(): Single<CallsHistory>
    /**
     * Both notification calls take the time zone as a plain string and can only be called from a
     * coroutine.
     */
    suspend fun notifications(timeZone: String): Flow<List<Notification>>
    suspend fun notificationBadge(timeZone: String): Flow<NotificationBadge>
    fun getSchedules(): Single<List<ScheduleSetToDisplay>>
    /**
     * Callers that omit cached get true.
     */
    fun getInterpreterLanguages(cached: Boolean = true): Single<List<Language>>
    fun getOpiText(): Single<String>

    fun getSSOLogin(username: String): Single<SSOResponse>
    fun getSSOCookies(clientId: String, authCodeId: String): Completable
    /**
     * Returns the whole Retrofit Response, so the caller sees the status code and headers as well
     * as the body.
     */
    fun downloadFileByUrlRx(url: String): Observable<Response<ResponseBody>>
}
