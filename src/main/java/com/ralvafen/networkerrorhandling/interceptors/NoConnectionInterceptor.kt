package com.ralvafen.networkerrorhandling.interceptors

import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.NetworkState
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a request at once with [NoConnectivityException] while the device has no network,
 * instead of letting it wait for a socket timeout.
 */
class NoConnectionInterceptor(
    private val connectivityProvider: ConnectivityProvider
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only a missing network counts as offline; a network that is still being validated is
        // given the chance to answer.
        if (connectivityProvider.networkState is NetworkState.NotConnectedState) {
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }
}

/**
 * Thrown by [NoConnectionInterceptor] while offline. Being an IOException, it reaches callers as a
 * network error.
 */
class NoConnectivityException : IOException("No network connection")
