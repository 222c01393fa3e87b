/*
 * Assembles a CallManager for ViewModels by wiring a StratusCallManager from a freshly built
 * CafeXManager, VolumeManager and StratusSocketManager. The shared singletons, such as AppConf,
 * Moshi and the cookie handler, are passed into it. The binding has no scope annotation in
 * ViewModelComponent, so every injection yields a new manager with new helper objects, while
 * AppConf stays the shared instance.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.squareup.moshi.Moshi
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.CallManager
import com.ralvafen.stele.androidlibrary.StratusCallManager
import com.ralvafen.stele.androidlibrary.VolumeManager
import com.ralvafen.stele.androidlibrary.cafex.CafeXManager
import com.ralvafen.stele.androidlibrary.data.SvenCallService
import com.ralvafen.stele.androidlibrary.utils.SchedulerProvider
import com.ralvafen.stele.androidlibrary.websocket.StratusSocketManager
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.CookieHandler
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Hilt module providing the call manager. A new instance is created for every injection.
 */
@Module
@InstallIn(ViewModelComponent::class)
object CallModule {

    @Provides
    fun providesCallManager(
        cookieHandler: CookieHandler,
        connectivityProvider: ConnectivityProvider,
        svenCallService: SvenCallService,
        @ApplicationContext context: Context,
        appConf: AppConf,
        moshi: Moshi,
        appAuthHandler: AppAuthHandler,
        @MainDispatcher dispatcher: CoroutineDispatcher,
        schedulerProvider: SchedulerProvider
    ): CallManager {
        // We pass the application context instead of an activity context so that
        // no reference to an activity is held.
        val appContext = context.applicationContext
        // CafeXManager receives appContext, while VolumeManager receives the injected context
        // directly. Both are application-level contexts because the parameter is qualified
        // @ApplicationContext.
        return StratusCallManager(
            cafeXManager = CafeXManager(
                appConf,
                appContext
            ),
            volumeManager = VolumeManager(context),
            socketManager = StratusSocketManager(
                appConf,
                cookieHandler,
                moshi
            ),
            connectivityProvider = connectivityProvider,
            svenCallService = svenCallService,
            appConf = appConf,
            authStateRetriever = appAuthHandler,
            mainCoroutineDispatcher = dispatcher,
            schedulerProvider = schedulerProvider
        )
    }
}
