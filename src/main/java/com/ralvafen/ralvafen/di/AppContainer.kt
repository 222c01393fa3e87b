/*
 * Builds the app-wide singletons as a chain: AppConf from the application context and Moshi, then
 * CryptoManager from AppConf, then TimberFileLogger from CryptoManager. Because each is
 * @Singleton, one AppConf instance is shared by everything built downstream. The module also
 * supplies an application-lifetime CoroutineScope tagged @ApplicationScope, which runs on the
 * @DefaultDispatcher dispatcher.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.squareup.moshi.Moshi
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.logging.CryptoManager
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Hilt module providing the application-wide singletons.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppContainer { // need to be object, abstract class is for binding

    /**
     * Every injection site receives the same AppConf object, because it is created once per
     * SingletonComponent.
     */
    @Provides
    @Singleton
    fun providesAppSettings(
        @ApplicationContext context: Context,
        moshi: Moshi
    ): AppConf {
        return AppConf(context, moshi)
    }

    @Provides
    @Singleton
    fun providesCryptoManager(
        @ApplicationContext context: Context,
        appConf: AppConf
    ): CryptoManager {
        return CryptoManager(context, appConf)
    }

    /**
     * The logger depends on CryptoManager, so requesting it also builds CryptoManager and AppConf
     * first.
     */
    @Provides
    @Singleton
    fun providesTimberFileLogger(
        @ApplicationContext context: Context,
        cryptoManager: CryptoManager
    ): TimberFileLogger {
        return TimberFileLogger(cryptoManager, context)
    }

    // We need to provide the application scope from the module.
    @Provides
    @Singleton
    @ApplicationScope
    fun providesCoroutineScope(@DefaultDispatcher defaultDispatcher: CoroutineDispatcher):
            CoroutineScope = CoroutineScope(SupervisorJob() + defaultDispatcher)
}
