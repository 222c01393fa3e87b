/*
 * Builds the app-wide HTTP stack for Hilt's singleton component. Cookies go from a
 * PersistentCookieStore into a java.net CookieManager, which is wrapped as the OkHttp CookieJar.
 * That jar, the connectivity provider and the auth handler feed one shared OkHttpClient. That
 * client and one shared Moshi instance back both API clients. Hilt resolves the build order from
 * the parameters, so the providers can be declared in any order.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.ralvafen.network.cookies.PersistentCookieStore
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider
import com.ralvafen.networkerrorhandling.interceptors.NoConnectionInterceptor
import com.ralvafen.networkerrorhandling.interceptors.SharedResponseErrorsInterceptor
import com.ralvafen.networkerrorhandling.interceptors.UrlLoggingInterceptor
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.cookie.JavaNetCookieJar
import com.ralvafen.stele.androidlibrary.data.LocalDateTimeMoshiAdapter
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.WSSResponse
import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient
import com.ralvafen.stele.androidlibrary.rest.interceptors.HostSelectionInterceptor
import com.ralvafen.stele.androidlibrary.rest.interceptors.SUSIUserAgentInterceptor
import com.ralvafen.stele.androidlibrary.rest.interceptors.TokenInterceptor
import com.ralvafen.stele.androidlibrary.rest.interceptors.UserAgentInterceptor
import com.ralvafen.ralvafen.features.sso.AccessTokenAuthenticator
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import com.ralvafen.ralvafen.features.sso.SSOInterceptor
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.time.LocalDateTime
import java.util.Date
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Singleton so that the cookie manager here and the repositories that inject the store
     * directly all read and write the same cookies.
     */
    @Provides
    @Singleton
    fun providesCookieStore(
        @ApplicationContext context: Context,
        @ApplicationScope coroutineScope: CoroutineScope
    ) = PersistentCookieStore(context, coroutineScope)

    /**
     * CookiePolicy.ACCEPT_ALL stores every cookie a server sets, with no origin check by the
     * policy.
     */
    @Provides
    @Singleton
    fun providesCookieManager(
        persistentCookieStore: PersistentCookieStore
    ): CookieHandler = CookieManager(persistentCookieStore, CookiePolicy.ACCEPT_ALL)

    @Singleton
    @Provides
    fun providesJavaNetCookieJar(
        appConf: AppConf,
        cookieHandler: CookieHandler
    ): CookieJar = JavaNetCookieJar(cookieHandler, appConf)

    @Singleton
    @Provides
    fun providesSvenApiClient(
        appConf: AppConf,
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): SvenApiClient = SvenApiClient(appConf, okHttpClient, moshi)

    /**
     * Unscoped, so each injection calls createProvider again and gets its own
     * ConnectivityProvider.
     */
    @Provides
    fun providesConnectivityAdapter(
        @ApplicationContext context: Context
    ): ConnectivityProvider = ConnectivityProvider.createProvider(context)

    @Singleton
    @Provides
    fun providesJsonConverter(): Moshi {
        // nullSafe() maps a JSON null to a null Date or LocalDateTime instead of handing it to the
        // wrapped adapter, and writes null back the same way.
        return Moshi.Builder()
            .add(WSSResponse.getWSSResponsePolymorphicJsonAdapterFactory())
            .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            .add(LocalDateTime::class.java, LocalDateTimeMoshiAdapter().nullSafe())
            .add(CallEndedBy.moshiJsonAdapterFactory)
            .build()
    }

    @Singleton
    @Provides
    fun providesOkhttp(
        appConf: AppConf,
        cookieJar: CookieJar,
        connectivityProvider: ConnectivityProvider,
        appAuthHandler: AppAuthHandler,
        @ApplicationScope coroutineScope: CoroutineScope
    ): OkHttpClient {
        // Debug builds log full request and response bodies, while other builds fall back to the
        // UrlLoggingInterceptor object.
        val loggingInterceptor =
            if (MyAppBuildConfig.isDebugBuild) {
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }
            } else {
                UrlLoggingInterceptor
            }
        // Application interceptors run in the order they are added. Host selection therefore
        // happens first and logging last, so the log sees each request after every other
        // interceptor has changed it. Reordering can change which host and headers reach the
        // server and what gets logged. OkHttp calls the authenticator when a response comes back
        // 401.
        return OkHttpClient.Builder()
            .authenticator(
                AccessTokenAuthenticator(appConf, appAuthHandler)
            )
            .cookieJar(cookieJar)
            .addInterceptor(HostSelectionInterceptor.getInstance())
            .addInterceptor(SharedResponseErrorsInterceptor)
            .addInterceptor(SSOInterceptor(appAuthHandler, appConf, coroutineScope))
            .addInterceptor(TokenInterceptor(appConf))
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(NoConnectionInterceptor(connectivityProvider))
            .addInterceptor(SUSIUserAgentInterceptor())
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Reuses the shared client and Moshi, so absolute-URL calls also pass through the same
     * cookies, interceptors and authenticator.
     */
    @Singleton
    @Provides
    fun providesAbsUrlClient(
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): AbsoluteUrlApiClient = AbsoluteUrlApiClient(okHttpClient, moshi)
}
