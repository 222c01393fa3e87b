/*
 * Wires the repositories and the call service onto the shared API clients, cookie store and auth
 * handler from the other modules. Only the main Repository is scoped as a singleton. Every other
 * provider here builds a new instance each time it is injected, but those instances still receive
 * the singleton dependencies.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.ralvafen.network.cookies.PersistentCookieStore
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.SvenCallService
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import com.ralvafen.ralvafen.repository.LogsRepository
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.repository.SvenRepository
import com.ralvafen.ralvafen.repository.TrainingDocumentsRepository
import com.ralvafen.ralvafen.repository.UserAuthRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    /**
     * Bound to the Repository type, so consumers inject Repository, not SvenRepository, and all of
     * them get one instance for the app.
     */
    @Singleton
    @Provides
    fun providesSvenRepository(
        svenApiClient: SvenApiClient,
        appConf: AppConf,
        absUrlClient: AbsoluteUrlApiClient,
        cookieStore: PersistentCookieStore
    ): Repository = SvenRepository(svenApiClient, appConf, absUrlClient, cookieStore)

    /**
     * Takes the cookie store and auth handler too, so it works on the same cookies and SSO handler
     * that the OkHttp client uses.
     */
    @Provides
    fun providesUserAuthRepository(
        svenApiClient: SvenApiClient,
        appConf: AppConf,
        appAuthHandler: AppAuthHandler,
        cookieStore: PersistentCookieStore
    ) = UserAuthRepository(svenApiClient, appConf, appAuthHandler, cookieStore)

    @Provides
    fun providesLogsRepository(
        svenApiClient: SvenApiClient,
        absUrlClient: AbsoluteUrlApiClient
    ) = LogsRepository(svenApiClient, absUrlClient)

    /**
     * Uses the application context, so the repository never holds onto an activity.
     */
    @Provides
    fun providesTrainingDocsRepository(
        @ApplicationContext
        context: Context,
        absUrlClient: AbsoluteUrlApiClient
    ) = TrainingDocumentsRepository(context, absUrlClient)

    @Provides
    fun providesSvenCallService(
        svenApiClient: SvenApiClient
    ) = SvenCallService(svenApiClient)
}
