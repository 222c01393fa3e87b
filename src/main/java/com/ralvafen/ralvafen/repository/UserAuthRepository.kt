/*
 * Manages the login session. Login wipes stored session data and cookies, targets the login host,
 * posts the credentials and checks the returned user type. It then stores the user details and may
 * move to the user's API host. Logout calls the server and then clears local state, keeping saved
 * credentials only when biometric login or keep-signed-in allows it. AppConf and the
 * HostSelectionInterceptor singleton are the shared state these steps read and write.
 */
package com.ralvafen.ralvafen.repository

import com.ralvafen.network.cookies.PersistentCookieStore
import com.ralvafen.networkerrorhandling.errorhandling.WrongUserTypeThrowable
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.request.LoginRequest
import com.ralvafen.stele.androidlibrary.data.entity.response.User
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient
import com.ralvafen.stele.androidlibrary.rest.interceptors.HostSelectionInterceptor
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class UserAuthRepository(
    private val svenApiClient: SvenApiClient,
    private val appConf: AppConf,
    private val appAuthHandler: AppAuthHandler,
    private val cookieStore: PersistentCookieStore
) {
    /**
     * Holds the background logout subscription started when the user type does not match.
     */
    private val compositeDisposable = CompositeDisposable()

    fun login(userName: String, password: String, userType: String): Single<User> {
        // Cleared first, so no token, cookie or base URL from an earlier session reaches the login
        // request.
        clearUserData()
        resetService()

        val host = appConf.getLoginUrl()
        HostSelectionInterceptor.getInstance().setHostUrl(host)

        return svenApiClient.getService().login(
            LoginRequest(
                userName,
                password,
                host
            )
        ).flatMap { loginResponse -> validateUserType(userType, loginResponse) }
            .doOnSuccess { loginResponse ->
                appConf.putIsUserLogin(true)
                appConf.putUserFullName(loginResponse.firstName + " " + loginResponse.lastName)
                appConf.putUserId(userName)

                // When the server names an API URL, later calls go there: the service is rebuilt,
                // cookies from the login host are copied across so the session carries over, and
                // the interceptor is pointed at the new host.
                loginResponse.apiUrl?.let {
                    appConf.baseUrl = it
                    svenApiClient.resetService()
                    cookieStore.copyCookies(host, it)
                    HostSelectionInterceptor.getInstance().setHostUrl(appConf.baseUrl)
                }
                // Logs "null Stun Servers Fetched" when the list is absent.
                Timber.i("${loginResponse.stunServerUrls?.size} Stun Servers Fetched")

                appConf.putStunUrl(loginResponse.stunServerUrls)
                appConf.clearBearerToken()
            }
            .doOnError { throwable ->
                if (throwable is WrongUserTypeThrowable) {
                    compositeDisposable.add(
                        logout()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                Timber.d("Logged out because WrongAccountType was used")
                            }, {
                                Timber.e("Failed log out for WrongAccountType error")
                            })
                    )
                }
            }
    }


    fun logout(): Completable {
        // Local cleanup only runs when the server call completes; on error, the local session is
        // left as it was.
        return svenApiClient.getService().logout().doOnComplete {
            cleanupAfterLogout()
        }
    }

    fun cleanupAfterLogout() {
        // Read before clearUserData, which sets keep-signed-in to false; otherwise the check below
        // would always see false.
        val keepSignedIn = appConf.isKeepSignedIn
        clearUserData()
        resetService()
        val host = appConf.getLoginUrl()
        HostSelectionInterceptor.getInstance().setHostUrl(host)
        appConf.putIsUserLogin(false)
        // For example, with biometrics off and keep-signed-in on, the username and password stay
        // stored.
        if (!appConf.isBiometricLoginEnabled && !keepSignedIn) {
            appConf.clearPassword()
            appConf.clearUsername()
        }
    }

    private fun resetService() {
        svenApiClient.resetService()
        cookieStore.removeAll()
    }

    fun resetServiceForLoginUsingMdm() {
        resetService()
    }

    private fun clearUserData() {
        appConf.clearCSRFToken()
        appConf.clearSessionId()
        appConf.clearBaseUrl()
        appConf.clearStunUrl()
        appConf.clearTrainingVideoUrl()
        appConf.clearMaxLogFileSizeLimit()
        appConf.clearLastEnterpriseUpdateTime()
        appConf.clearTrainingDocumentsEmpty()
        appConf.connectionLossMessage = null
        appConf.speedTestUrl = null
        appConf.clearBearerToken()
        appConf.putKeepSignedIn(false)
    }


    private fun validateUserType(userType: String, user: User): Single<User> {
        return if (user.type == userType) {
            Single.just(user)
        } else {
            Single.error(WrongUserTypeThrowable())
        }
    }
}
