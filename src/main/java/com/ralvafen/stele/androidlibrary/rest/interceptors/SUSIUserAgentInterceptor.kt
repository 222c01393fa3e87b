/*
 * Stamps every outgoing request with fixed app version, build number and client name headers
 * before passing it down the OkHttp chain.
 */
package com.ralvafen.stele.androidlibrary.rest.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds app version, build number and client headers.
 */
class SUSIUserAgentInterceptor : Interceptor {
    /**
     * addHeader appends, so a header of the same name already on the request is kept alongside
     * these.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        val newRequest = builder
            .addHeader("SVEN-App-Version", "1.15.1")
            .addHeader("SVEN-Build-Number", "133")
            .addHeader("SVEN-App-Client", "Example Client")
            .build()
        return chain.proceed(newRequest)
    }
}
