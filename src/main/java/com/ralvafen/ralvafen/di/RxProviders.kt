/*
 * Supplies AppSchedulerProvider wherever a SchedulerProvider is injected, building a new one for
 * each injection because the provider is unscoped.
 */
package com.ralvafen.ralvafen.di

import com.ralvafen.stele.androidlibrary.utils.AppSchedulerProvider
import com.ralvafen.stele.androidlibrary.utils.SchedulerProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object RxProviders {

    @Provides
    fun providesAppSchedulers(): SchedulerProvider =
        AppSchedulerProvider()
}
