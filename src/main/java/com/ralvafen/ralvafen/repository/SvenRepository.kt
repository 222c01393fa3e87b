/*
 * Repository that serves account, profile, language, notification and document data from two API
 * clients, keeping the profile, interpreter languages and support documents in memory. Most calls
 * pass straight to svenApiClient's service, while absUrlClient serves environments and file
 * downloads. Each remote profile load through getProfile copies user and enterprise settings into
 * appConf, and getOpiText and getSupportDocuments build on that load. getEnterprise shares
 * cachedProfile and the last-enterprise-update time in appConf with those methods.
 * invalidateProfile drops only the profile cache, and resetService resets clients and cookies but
 * leaves every in-memory cache in place.
 */
package com.ralvafen.ralvafen.repository

import androidx.compose.ui.graphics.Color
import com.ralvafen.network.cookies.PersistentCookieStore
import com.ralvafen.networkerrorhandling.errorhandling.NoOpiButtonThrowable
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.authorization.SSOCodeRequest
import com.ralvafen.stele.androidlibrary.data.authorization.SSORequest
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
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient
import com.ralvafen.ralvafen.ui.languages.availabilityhours.ScheduleSetToDisplay
import com.ralvafen.ralvafen.ui.notificationColor
import com.ralvafen.ralvafen.ui.notificationcenter.data.NotificationBadge
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

class SvenRepository(
    private val svenApiClient: SvenApiClient,
    private val appConf: AppConf,
    private val absUrlClient: AbsoluteUrlApiClient,
    private val cookieStore: PersistentCookieStore,
) : Repository {

    /**
     * Written by the remote branches of getProfile and getEnterprise, read by getProfile,
     * getEnterprise and, through getProfile, getOpiText.
     */
    private var cachedProfile: Profile? = null
    /**
     * Shared by getSchedules and getInterpreterLanguages; each remote load replaces its contents
     * rather than appending.
     */
    private val cachedLanguages = mutableListOf<Language>()
    /**
     * Filled only when the server returns a non-empty list, so an empty result leaves it empty and
     * the next call fetches again.
     */
    private val cachedSupportDocuments = mutableListOf<SupportDocument>()

    override fun resetService() {
        svenApiClient.resetService()
        absUrlClient.resetService()
        cookieStore.removeAll()
    }

    override fun getMe(): Observable<User> {
        return svenApiClient.getService().me()
    }

    override fun getSSOLogin(username: String): Single<SSOResponse> {
        // Tokens and cookies are cleared before the SSO request, so it starts without the previous
        // session; cached profile and lists stay as they were.
        appConf.clearCSRFToken()
        appConf.clearBearerToken()
        cookieStore.removeAll()
        val ssoRequest = SSORequest(username, 0, 0)
        return svenApiClient.getService().requestSSO(ssoRequest)
    }

    override fun getSSOCookies(clientId: String, authCodeId: String): Completable {
        return svenApiClient.getService().getSSOAuthCookie(SSOCodeRequest(clientId, authCodeId))
    }

    override fun getPostCallFeedback(): Observable<PostCallFeedback> {
        return svenApiClient.getService().postCallFeedback()
    }

    override fun postAnswers(answers: HashMap<String, String>): Completable {
        return svenApiClient.getService().postAnswers(answers)
    }

    /**
     * The flow is cold: the network call runs on each collection, and a failure reaches the
     * collector as an exception.
     */
    override suspend fun notifications(timeZone: String): Flow<List<Notification>> = flow {
        val response = svenApiClient.getService().notifications(timeZone)
        // Sorting by negated epoch seconds puts the newest first; dates at 100 and 200 become -100
        // and -200, so the one at 200 leads.
        val sortedNotifications = response.notifications.sortedBy { n ->
            -n.dCreatedDate.toEpochSecond()
        }
        emit(sortedNotifications)
    }

    override suspend fun notificationBadge(timeZone: String): Flow<NotificationBadge> = flow {
        val response = svenApiClient.getService().notifications(timeZone)
        val sortedNotifications = response.notifications.sortedBy { n ->
            -n.dCreatedDate.toEpochSecond()
        }

        // Fallback badge with zero total, emitted when the server returns no notifications.
        val notificationBadge = NotificationBadge(total = 0, bgColor = Color.Yellow)

        if (sortedNotifications.isNullOrEmpty().not()) {
            val newBadge = NotificationBadge(
                total = sortedNotifications.size,
                bgColor = notificationColor(sortedNotifications.get(0).color_index),
            )
            emit(newBadge)
        } else {
            emit(notificationBadge)
        }
    }

    override fun getProfile(cached: Boolean): Single<Profile> {
        // The cache is used only when a profile is held and cached is true; cached=false always
        // fetches and refreshes everything below.
        if (cachedProfile != null && cached) {
            Timber.i("Loaded CACHED Profile")
            return Single.just(cachedProfile)
        }
        return svenApiClient.getService()
            .profile().doOnSuccess { profile ->
                val firstName = profile?.user?.firstName ?: ""
                val lastName = profile?.user?.lastName ?: ""
                // The name is stored only if one part is non-blank; first "Ana" with an empty last
                // name stores "Ana " with a trailing space.
                if (firstName.isNotBlank() || lastName.isNotBlank()) {
                    appConf.putUserFullName("$firstName $lastName")
                }
                appConf.putSvenUsername(profile?.user?.username ?: "")
                appConf.putLastEnterpriseUpdateTime()
                // Missing values clear the stored setting, so nothing from an earlier profile
                // lingers in appConf.
                profile?.enterprise?.trainingVideoUrl?.let {
                    appConf.putTrainingVideoUrl(it)
                } ?: appConf.clearTrainingVideoUrl()
                profile?.enterprise?.maxLogSizeLimit?.let {
                    appConf.putMaxLogFileSizeLimit(it)
                } ?: appConf.clearMaxLogFileSizeLimit()
                when (profile?.enterprise?.supportDocuments.isNullOrEmpty()) {
                    true -> appConf.setTrainingDocumentsIsEmpty()
                    else -> appConf.clearTrainingDocumentsEmpty()
                }
                // Assigned directly, so a profile without a speed test URL sets it to null.
                appConf.speedTestUrl = profile?.speedtest_url
                // The cache is set only on success, after the appConf writes; a failed request
                // leaves any earlier profile in place.
                cachedProfile = profile
            }
    }

    override fun getEnvironments(): Observable<List<Environment>> {
        return absUrlClient.getService().environments()
    }

    override fun getOpiText(): Single<String> {
        // Errors with NoOpiButtonThrowable when the config is explicitly disabled or the label is
        // null or empty, which includes a missing opi_config.
        return getProfile(cached = true).flatMap {
            val opiConfig = it.opi_config
            val opiText = opiConfig?.label
            if (opiConfig?.enabled == false || opiText.isNullOrEmpty()) {
                return@flatMap Single.error(NoOpiButtonThrowable())
            } else {
                return@flatMap Single.just(opiText)
            }
        }
    }

    override fun invalidateProfile() {
        Timber.d("Profile was invalidated.")
        cachedProfile = null
    }

    override fun getSchedules(): Single<List<ScheduleSetToDisplay>> {
        // Unlike getInterpreterLanguages, there is no flag here to bypass the language cache.
        val languageSingle = if (cachedLanguages.isNotEmpty()) {
            Single.just(cachedLanguages)
        } else {
            svenApiClient.getService().interpreterLanguages().doOnSuccess { languages ->
                cachedLanguages.apply {
                    clear()
                    addAll(languages)
                }
            }
        }
        return languageSingle.flatMap { languages ->
            val schedules = mutableListOf<ScheduleSetToDisplay>()
            languages.forEach {
                schedules.add(
                    ScheduleSetToDisplay(
                        it.displayText,
                        it.scheduleSet,
                    ),
                )
            }
            // Sorted ascending by displayText using plain string order, which is case-sensitive.
            if (schedules.size > 1) {
                schedules.sortBy {
                    it.displayText
                }
            }
            Single.just(schedules)
        }
    }

    override fun getEnterprise(): Single<Enterprise> {
        // Cached enterprise is reused for up to 12 hours
        return if (cachedProfile?.enterprise != null && ((System.currentTimeMillis() - appConf.getLastEnterpriseUpdateTime()) < 43200000L)) {
            Timber.d("Cached enterprise was loaded")
            Single.just(cachedProfile?.enterprise!!)
        } else {
            Timber.d("Enterprise from remote server was loaded")
            // Refreshes cachedProfile and the update time but skips the other appConf writes that
            // getProfile performs.
            svenApiClient.getService()
                .profile()
                .doOnSuccess { profile ->
                    appConf.putLastEnterpriseUpdateTime()
                    this.cachedProfile = profile
                }
                .map { it.enterprise }
        }
    }

    override fun getInterpreterLanguages(cached: Boolean): Single<List<Language>> {
        // Cached languages are returned only when present and cached is true; otherwise the list
        // is fetched and replaces the cache.
        return if (cachedLanguages.isNotEmpty() && cached) {
            Single.just(cachedLanguages)
        } else {
            svenApiClient.getService().interpreterLanguages().doOnSuccess { list ->
                cachedLanguages.apply {
                    clear()
                    addAll(list)
                }
            }
        }
    }

    override fun getSupportDocuments(): Single<List<SupportDocument>> {
        return if (cachedSupportDocuments.isNotEmpty()) {
            Single.just(cachedSupportDocuments)
        } else {
            // Always loads a fresh profile, which also refreshes cachedProfile and the appConf
            // settings before the update time is stamped again here.
            getProfile(false).map { profile ->
                appConf.putLastEnterpriseUpdateTime()
                val supportDocs = profile.enterprise?.supportDocuments
                if (!supportDocs.isNullOrEmpty()) {
                    cachedSupportDocuments.apply {
                        clear()
                        addAll(supportDocs)
                    }
                }
                // Returns the server's list, or an empty one when the enterprise or its documents
                // are absent.
                return@map supportDocs ?: emptyList()
            }
        }
    }

    override fun getCustomBranding(isDraft: Int): Observable<Branding> {
        return svenApiClient.getService().getCustomBranding(isDraft)
    }

    /**
     * Uses absUrlClient, the same client as getEnvironments, and returns the raw response so the
     * caller can check status and read the body.
     */
    override fun downloadFileByUrlRx(url: String): Observable<Response<ResponseBody>> {
        return absUrlClient.getService().downloadFileByUrlRx(url)
    }

    override fun getCallsHistory(): Single<CallsHistory> {
        return svenApiClient.getService().getCallsHistory()
    }
}
