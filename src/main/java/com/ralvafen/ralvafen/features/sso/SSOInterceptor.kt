package com.ralvafen.ralvafen.features.sso

import com.ralvafen.stele.androidlibrary.AppConf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * For SSO logins, adds the Bearer token to each outgoing request and keeps it fresh:
 * tokens are refreshed when they need it, and again when a request is rejected with 403.
 */
class SSOInterceptor(private val appAuthHandler: AppAuthHandler, private val appConf: AppConf, private val coroutineScope: CoroutineScope) : Interceptor {
    /**
     * Sends the request unchanged unless this is an SSO login; otherwise at most two retries
     * follow a 403.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!appConf.isSSOLogin) {
            return chain.proceed(chain.request())
        }

        // A missing token becomes "", which counts as blank and skips the direct retry below.
        var originalBearerToken = appConf.bearerToken ?: ""

        val accessToken = appAuthHandler.appAuthState.accessToken
        // Refreshes ahead of time only when a token exists. runBlocking holds this OkHttp thread
        // until the refresh ends.
        if (!accessToken.isNullOrEmpty() && appAuthHandler.appAuthState.needsTokenRefresh) {
            runBlocking { appAuthHandler.refreshAccessTokens() }
            originalBearerToken = appAuthHandler.appAuthState.accessToken ?: ""
        }

        val newRequest = newRequestWithAccessToken(chain.request(), originalBearerToken)
        val response = chain.proceed(newRequest)

        // 403 - Forbidden.
        if (response.code == 403) {
            // OkHttp sends no new request while the previous response is open.
            response.close()
            // Only one API request can refresh the tokens at once (thread-safe).
            synchronized(this) {
                // Reuse the Bearer token which might already be refreshed.
                val newBearerToken = appAuthHandler.appAuthState.accessToken ?: ""

                // Only retry the request if the Bearer token is different and not blank.
                if (originalBearerToken != newBearerToken && !originalBearerToken.isBlank()) {
                    // Another request may already have refreshed the token, so try it before
                    // refreshing again.
                    val retryResponse = chain.proceed(newRequestWithAccessToken(newRequest, newBearerToken))
                    if (retryResponse.code != 403) {
                        return retryResponse
                    }
                    retryResponse.close()
                }

                // Refresh the tokens and repeat the API request; if it still fails, the caller
                // is responsible to handle the 403 error code.
                runBlocking { appAuthHandler.refreshAccessTokens() }

                val refreshedBearerToken = appAuthHandler.appAuthState.accessToken ?: ""
                return chain.proceed(newRequestWithAccessToken(newRequest, refreshedBearerToken))
            }
        } else {
            // Any response other than 403 is returned untouched.
            return response
        }
    }
}
