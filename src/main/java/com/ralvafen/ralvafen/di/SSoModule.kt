/*
 * Provides the SSO configuration and the auth handler. The configuration is unscoped, so each
 * injection gets a new SsoConfiguration. The handler is a singleton, so the OkHttp authenticator,
 * SSOInterceptor and UserAuthRepository share one instance.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import com.ralvafen.ralvafen.features.sso.SsoConfiguration
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

@Module
@InstallIn(SingletonComponent::class)
object SSoModule {

    @Provides
    fun providesSSOConfiguration() = SsoConfiguration()

    /**
     * Gets the application coroutine scope, so work the handler launches is tied to the
     * application rather than to a screen.
     */
    @Provides
    @Singleton
    fun providesAuthHandler(
        @ApplicationContext
        context: Context,
        ssoConfiguration: SsoConfiguration,
        appConf: AppConf,
        @ApplicationScope
        coroutineScope: CoroutineScope
    ) = AppAuthHandler(
        ssoConfiguration = ssoConfiguration,
        context = context,
        appConf = appConf,
        coroutineScope = coroutineScope
    )
}
