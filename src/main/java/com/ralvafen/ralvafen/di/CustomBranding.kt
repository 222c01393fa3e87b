/*
 * Provides a CustomBrandingItemsStore within the ViewModel component, built from the shared
 * AppConf, the application context and the Repository.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore
import com.ralvafen.ralvafen.repository.Repository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object CustomBranding {

    /**
     * There is no scope annotation, so each injection in a ViewModel gets a new store instance.
     */
    @Provides
    fun providesCustomBrandingItemStore(
        @ApplicationContext context: Context,
        appConf: AppConf,
        repository: Repository
    ): CustomBrandingItemsStore {
        return CustomBrandingItemsStore(appConf, context, repository)
    }
}
