package com.ralvafen.ralvafen.features.sso

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.AuthTokenRetriever
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import net.openid.appauth.connectivity.ConnectionBuilder
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The SSO sign-in through AppAuth: discovery, the authorization redirect, the code exchange and
 * token refresh. The AuthState is kept in the app's preferences, so it outlives a restart.
 */
class AppAuthHandler(
    private val ssoConfiguration: SsoConfiguration,
    private val context: Context,
    private val appConf: AppConf,
    private val coroutineScope: CoroutineScope
) : AuthTokenRetriever {

    private val authStateManager = SsoAuthStateManager(appConf.sharedPreferences)

    /**
     * Opens any http(s) URL the discovery document names (AppAuth's default builder takes https
     * only).
     */
    private val connectionBuilder = ConnectionBuilder { uri ->
        (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
            connectTimeout = TimeUnit.SECONDS.toMillis(15).toInt()
            readTimeout = TimeUnit.SECONDS.toMillis(10).toInt()
            instanceFollowRedirects = false
        }
    }

    private val authService by lazy {
        AuthorizationService(
            context,
            AppAuthConfiguration.Builder().setConnectionBuilder(connectionBuilder).build()
        )
    }

    var appAuthState: AuthState = authStateManager.load() ?: AuthState()
        private set

    /**
     * Loads the identity provider's configuration from its discovery document.
     */
    suspend fun fetchMetadataByDiscoveryUri(discoveryUri: Uri) {
        val configuration = suspendCancellableCoroutine<AuthorizationServiceConfiguration> { cont ->
            AuthorizationServiceConfiguration.fetchFromUrl(discoveryUri, { config, ex ->
                if (config != null) {
                    cont.resume(config)
                } else {
                    Timber.e(ex, "SSO discovery failed: %s", discoveryUri)
                    cont.resumeWithException(
                        ServerCommunicationException(
                            "Unable to load the SSO configuration",
                            ex?.errorDescription ?: ex?.message
                        )
                    )
                }
            }, connectionBuilder)
        }
        appAuthState = AuthState(configuration)
    }

    /**
     * The intent that opens the identity provider's sign-in page for this user.
     */
    fun getAuthorizationRedirectIntent(username: String, clientId: String): Intent {
        val configuration = appAuthState.authorizationServiceConfiguration
            ?: throw ServerCommunicationException("SSO is not configured", null)
        val request = AuthorizationRequest.Builder(
            configuration,
            clientId,
            ResponseTypeValues.CODE,
            ssoConfiguration.redirectUri
        )
            .setScope(ssoConfiguration.scopes)
            .setLoginHint(username)
            .build()
        return authService.getAuthorizationRequestIntent(request)
    }

    /**
     * Takes the identity provider's answer to the redirect; fails when it carries no code.
     */
    fun handleAuthorizationResponse(
        response: AuthorizationResponse?,
        ex: AuthorizationException?
    ): AuthorizationResponse {
        if (response == null) {
            throw ServerCommunicationException("SSO sign-in failed", ex?.errorDescription ?: ex?.message)
        }
        appAuthState.update(response, null)
        return response
    }

    /**
     * Exchanges the authorization code for tokens and keeps them in the auth state.
     */
    suspend fun redeemCodeForTokens(authResponse: AuthorizationResponse): TokenResponse? {
        val tokenResponse = performTokenRequest(authResponse.createTokenExchangeRequest())
        authStateManager.save(appAuthState)
        return tokenResponse
    }

    /**
     * Gets new tokens with the refresh token and stores the new access token as the bearer token.
     * A failure is logged, and the old token stays.
     */
    suspend fun refreshAccessTokens() {
        try {
            performTokenRequest(appAuthState.createTokenRefreshRequest())
            appAuthState.accessToken?.let { appConf.bearerToken = it }
            authStateManager.save(appAuthState)
        } catch (e: Exception) {
            Timber.e(e, "SSO token refresh failed")
        }
    }

    /**
     * Forgets the SSO session: auth state, stored state and bearer token.
     */
    fun cleanupSsoAfterLogout() {
        appAuthState = AuthState()
        authStateManager.clear()
        appConf.clearBearerToken()
    }

    /**
     * The "jti" claim of the current access token (a JWT).
     */
    @Throws(JSONException::class)
    override fun getJtiToken(): String {
        val token = appAuthState.accessToken ?: appConf.bearerToken
            ?: throw JSONException("No access token")
        val payload = token.split(".").getOrNull(1) ?: throw JSONException("Access token is not a JWT")
        val json = try {
            String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        } catch (e: IllegalArgumentException) {
            throw JSONException("Access token is not a JWT")
        }
        return JSONObject(json).getString("jti")
    }

    private suspend fun performTokenRequest(request: TokenRequest): TokenResponse? =
        suspendCancellableCoroutine { cont ->
            authService.performTokenRequest(request) { response, ex ->
                appAuthState.update(response, ex)
                if (response != null) {
                    cont.resume(response)
                } else {
                    Timber.e(ex, "SSO token request failed")
                    cont.resumeWithException(
                        ServerCommunicationException(
                            "SSO token request failed",
                            ex?.errorDescription ?: ex?.message
                        )
                    )
                }
            }
        }
}
