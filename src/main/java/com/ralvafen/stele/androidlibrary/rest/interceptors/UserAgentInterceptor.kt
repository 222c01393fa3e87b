/*
 * Sets a browser-style User-Agent on every request, built from the device's Android release,
 * manufacturer and model.
 */
package com.ralvafen.stele.androidlibrary.rest.interceptors

import android.os.Build
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds custom user agent header.
 */
class UserAgentInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        // addHeader appends, so a User-Agent already on the request stays as a second value.
        val newRequest = builder
                .addHeader("User-Agent", USER_AGENT_STRING)
                .build()
        return chain.proceed(newRequest)
    }

    companion object {
        /**
         * Built once when the companion object initializes, so the Build values are read only once
         * per process; the rest of the string is fixed text.
         */
        private val USER_AGENT_STRING = String.format(
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER}-${Build.MODEL}" +
                    " Build/NRD90M; wv) AppleWebKit/537.36 (KHTML, like Gecko)" +
                    " Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36"
        )
    }
}
