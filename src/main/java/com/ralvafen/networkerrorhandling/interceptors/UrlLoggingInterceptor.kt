package com.ralvafen.networkerrorhandling.interceptors

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * The release-build stand-in for HttpLoggingInterceptor: logs only the method, the URL without
 * its query, the status code and the time taken. Headers and bodies, which can carry tokens and
 * cookies, are never logged.
 */
object UrlLoggingInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().query(null).build()
        Timber.i("--> %s %s", request.method, url)

        val startNs = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Timber.i("<-- HTTP FAILED %s: %s", url, e.message)
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        Timber.i("<-- %d %s (%dms)", response.code, url, tookMs)
        return response
    }
}
