/*
 * Decorates each request before it proceeds: non-GET requests get the CSRF token from AppConf plus
 * an X-Requested-With header when a token is set, and every request without a No-Referer header
 * gets a referer taken from AppConf's URLs.
 */
package com.ralvafen.stele.androidlibrary.rest.interceptors

import com.ralvafen.stele.androidlibrary.AppConf
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * Adds the CSRF token to non-GET requests and a referer header unless the request is marked with "No-Referer".
 */
class TokenInterceptor(private val appConf: AppConf) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val csrfToken = appConf.csrfToken
        var newRequest: Request = originalRequest

        // Any method other than GET counts here, HEAD included; with no token the request goes on
        // without these headers.
        if (originalRequest.method != "GET") {
            if (csrfToken != null) {
                val builder = originalRequest.newBuilder()
                newRequest = builder
                        .addHeader("X-CSRFToken", csrfToken)
                        .addHeader("X-Requested-With", "XMLHttpRequest")
                        .build()

                Timber.d("X-CSRFToken added")
            } else {
                Timber.d("CSRFToken is empty")
            }
        }

        // The check reads the original request, and the marker header stays on the outgoing
        // request; a non-null baseUrl becomes the referer even when empty, otherwise the login URL
        // is used.
        if (originalRequest.header("No-Referer") == null) {
            newRequest = newRequest.newBuilder()
                    .addHeader("referer", if (appConf.baseUrl != null) appConf.baseUrl!! else appConf.getLoginUrl())
                    .build()
        } else {
            Timber.d("Referer is empty")
        }

        return chain.proceed(newRequest)
    }


}
