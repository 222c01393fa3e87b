package com.ralvafen.ralvafen.features.sso

import com.ralvafen.stele.androidlibrary.AppConf
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Refreshes the access token when a request sent with a bearer token is challenged,
 * then retries the request with the current token.
 */
class AccessTokenAuthenticator(
    val appConf: AppConf,
    val appAuthHandler: AppAuthHandler
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val expiredToken = appConf.bearerToken
        // Returning null tells OkHttp to stop retrying and deliver the challenge response.
        return if (!isRequestWithAccessToken(response) || expiredToken == null) {
            null
        } else synchronized(this) {
            // Reading the token again inside the lock shows whether another thread refreshed it
            // while this one waited, so concurrent challenges trigger only one refresh.
            val newToken = appConf.bearerToken
            if (newToken == null) {
                return noTokenRequest(response.request)
            } else {
                // If the token has changed since the request was made, use the new token.
                if (expiredToken != newToken) {
                    return newRequestWithAccessToken(response.request, newToken)
                }

                // authenticate is synchronous, so this blocks the calling thread, while holding
                // the lock, until the refresh finishes.
                runBlocking {
                    appAuthHandler.refreshAccessTokens()
                }

                // Retry the request with the appropriate access token.
                val accessToken = appConf.bearerToken ?: return noTokenRequest(response.request)

                return newRequestWithAccessToken(response.request, accessToken)
            }
        }
    }

    private fun isRequestWithAccessToken(response: Response): Boolean {
        val header = response.request.header("Authorization")
        return header != null && header.startsWith("Bearer")
    }
}

fun newRequestWithAccessToken(request: Request, accessToken: String): Request =
    request.newBuilder().header("Authorization", "Bearer $accessToken").build()

fun noTokenRequest(request: Request): Request =
    request.newBuilder().build()
