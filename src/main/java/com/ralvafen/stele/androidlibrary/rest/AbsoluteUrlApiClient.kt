/*
 * Builds a Retrofit implementation of SvenApiEndpoints against a fixed HTTPS base URL instead of a
 * configured one, using the injected OkHttpClient and Moshi instance. Call errors are shaped by
 * RxErrorHandlingCallAdapterFactory, and JSON bodies go through Moshi.
 */
package com.ralvafen.stele.androidlibrary.rest

import com.squareup.moshi.Moshi
import com.ralvafen.networkerrorhandling.errorhandling.RxErrorHandlingCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

class AbsoluteUrlApiClient(private val okHttpClient: OkHttpClient, private val moshi: Moshi) {
    var loggingEnabled = false

    /**
     * A service class with endpoints used by retrofit.
     * Reset to null by [resetService].
     */
    private var service: SvenApiEndpoints? = null

    fun resetService() {
        service = null
    }

    fun getService(): SvenApiEndpoints {
        service?.let {
            return it
        }
        val baseUrl = "https://" +"api.remote-service.example"
        Timber.d("BaseURL: $baseUrl")

        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient)
                .build()
        // The returned proxy maps each interface method to an HTTP request built from its
        // annotations and resolved against baseUrl.
        return retrofit.create(SvenApiEndpoints::class.java)
    }
}
