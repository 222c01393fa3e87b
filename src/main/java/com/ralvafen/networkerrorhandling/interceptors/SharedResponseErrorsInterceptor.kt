package com.ralvafen.networkerrorhandling.interceptors

import com.ralvafen.networkerrorhandling.errorhandling.ActionEvent
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns the errors that every screen handles the same way into [ActionEvent]s:
 * - no network: [ActionEvent.NetworkConnectionError], then [ActionEvent.NetworkIsBack] with the
 *   next response that arrives;
 * - 403 (session no longer valid, after SSOInterceptor's retries):
 *   [ActionEvent.ActionAuthenticationError];
 * - 503 (backend maintenance): [ActionEvent.ActionBEMaintenance].
 * The request and its response or exception pass through unchanged.
 */
object SharedResponseErrorsInterceptor : Interceptor {

    @Volatile
    private var networkErrorPublished = false

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: NoConnectivityException) {
            networkErrorPublished = true
            ErrorHandlerUtil.publishActionEvent(ActionEvent.NetworkConnectionError)
            throw e
        }

        if (networkErrorPublished) {
            networkErrorPublished = false
            ErrorHandlerUtil.publishActionEvent(ActionEvent.NetworkIsBack)
        }

        when (response.code) {
            403 -> ErrorHandlerUtil.publishActionEvent(ActionEvent.ActionAuthenticationError)
            503 -> ErrorHandlerUtil.publishActionEvent(ActionEvent.ActionBEMaintenance)
        }
        return response
    }
}
