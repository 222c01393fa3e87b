/*
 * Lazily builds and caches a Retrofit implementation of SvenApiEndpoints whose base URL comes from
 * AppConf, falling back to a fixed HTTPS host when no URL is configured. The cached service keeps
 * the URL chosen when it was built, so resetService must be called before getService can pick up
 * changed AppConf URLs.
 */
package com.ralvafen.stele.androidlibrary.rest

import com.squareup.moshi.Moshi
import com.ralvafen.networkerrorhandling.errorhandling.RxErrorHandlingCallAdapterFactory
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.rest.serializers.NullOnEmptyConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

class SvenApiClient(
    private val appConf: AppConf,
    private val okHttpClient: OkHttpClient,
    private val moshi: Moshi
) {

    /**
     * A service class with endpoints used by retrofit.
     * Reset to null by [resetService].
     */
    private var service: SvenApiEndpoints? = null

    fun resetService() {
        service = null
    }

    fun getService(): SvenApiEndpoints {
        if (service == null) {
            Timber.d("BaseURL: ${appConf.baseUrl}")
            Timber.d("LoginURL: ${appConf.getLoginUrl()}")
            // Preference order is a non-empty baseUrl, then the login URL, then the fixed host;
            // for example, an empty baseUrl with a login URL set gives the login URL.
            var baseUrl = if (appConf.baseUrl.isNullOrEmpty() && appConf.getLoginUrl().isNullOrEmpty()) {
                "https://" +"api.remote-service.example"
            } else {
                if (appConf.baseUrl.isNullOrEmpty()) {
                    appConf.getLoginUrl()
                } else {
                    appConf.baseUrl
                }
            }
            Timber.d("Used: $baseUrl")

            // Retrofit asks converter factories in the order they were added, so
            // NullOnEmptyConverterFactory gets the first chance at each type before Moshi.
            val retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                service = retrofit.create(SvenApiEndpoints::class.java)
        }
        return service!!
    }
}
